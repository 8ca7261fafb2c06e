/*
 * Serializable holder for one contact's data: two ids, a photo URI, a name, a mail, a list of
 * numbers, a lookup key and a liked flag. It has no behaviour beyond getters and setters. Every
 * field is a primitive, a String or an ArrayList of String, so instances can be written with Java
 * serialization as they are.
 */
package com.dallanor.ringtones.video.song.d;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable {
    private int id;
    private String photoUri;
    private String name;
    private String mail;
    /**
     * Stored by reference: the list given to the constructor or setNumber is the one getNumber
     * returns, so a change made on either side is seen on the other.
     */
    private ArrayList<String> number;
    private long idEdit;
    private String lookUpKey;
    private boolean like;


    /**
     * Parameter order differs from field order: like comes before mail, and idEdit and lookUpKey
     * come last, so check positions when calling.
     */
    public Contact(int id, String photoUri, String name, ArrayList<String> number, boolean like, String mail, long idEdit,
                   String lookUpKey) {
        this.mail = mail;
        this.id = id;
        this.photoUri = photoUri;
        this.name = name;
        this.number = number;
        this.like = like;
        this.idEdit = idEdit;
        this.lookUpKey = lookUpKey;
    }

    /**
     * Leaves every field at its Java default: zero ids, null strings and list, and like false.
     */
    public Contact() {
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setIdEdit(long idEdit) {
        this.idEdit = idEdit;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public int getId() {
        return id;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getNumber() {
        return number;
    }

    public void setNumber(ArrayList<String> number) {
        this.number = number;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public String getMail() {
        return this.mail;
    }

    public String getLookUpKey() {
        return this.lookUpKey;
    }

    public long getIdEdit() {
        return this.idEdit;
    }
}
