package com.dallanor.ringtones.video.song.d;

/**
 * One e-mail address of a contact, keyed by the contact's id.
 */
public class EDFGSD {
    private int id;
    private String mail;

    public EDFGSD(int id, String mail) {
        this.id = id;
        this.mail = mail;
    }

    public int getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }
}
