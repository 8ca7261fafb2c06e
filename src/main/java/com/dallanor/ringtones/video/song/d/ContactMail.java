package com.dallanor.ringtones.video.song.d;

/**
 * One e-mail address of a contact, keyed by the contact's id.
 */
public class ContactMail {
    /**
     * The contact's id, which all addresses of the same contact share.
     */
    private int id;
    private String mail;

    public ContactMail(int id, String mail) {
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
