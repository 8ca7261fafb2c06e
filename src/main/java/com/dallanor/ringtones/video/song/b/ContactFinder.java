/*
 * Reads phone contacts from the Android contacts provider into Contact objects. The constructor
 * loads every (contact id, email) row once into arrMail. getContact then reads every phone row,
 * groups the numbers under each display name, attaches the first loaded email whose contact id
 * matches, and sorts by name ignoring case. getRowContact rebuilds that whole list on each call
 * and returns the first entry with a matching number.
 */
package com.dallanor.ringtones.video.song.b;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import com.dallanor.ringtones.video.song.d.ContactMail;
import com.dallanor.ringtones.video.song.d.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContactFinder {
    /**
     * getContact reads these columns by position, so their order (ids at 0 and 4, photo 1, name 2,
     * number 3, lookup key 5) must match the indexes used there.
     */
    private static final String[] COL = new String[]{Phone.CONTACT_ID, Phone.PHOTO_URI,
            Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID, Phone.LOOKUP_KEY};
    /**
     * Index 0 is read as the contact id and index 1 as the mail string.
     */
    private static final String[] COL_EMAIL = new String[]{Email.CONTACT_ID, Event.DATA};
    Contact row;
    private ContentResolver mResolver;
    private ArrayList<ContactMail> arrMail;
    private boolean checked = false;

    public ContactFinder(Context mContext) {
        mResolver = mContext.getContentResolver();
        arrMail = new ArrayList<>();
        // Emails are loaded only here, so an email added after construction is not seen by this
        // instance.
        Cursor cursorEmail = mResolver.query(Email.CONTENT_URI,
                COL_EMAIL, null, null, null);
        while (cursorEmail.moveToNext()) {
            arrMail.add(new ContactMail(cursorEmail.getInt(0), cursorEmail
                    .getString(1)));
        }
        cursorEmail.close();
    }

    public ArrayList<Contact> getContact() {
        ArrayList<Contact> arr = new ArrayList<Contact>();
        Cursor cursor = mResolver.query(Phone.CONTENT_URI, COL,
                null, null, null);
        // Each phone row is one number, so a contact with several numbers yields several rows.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String uri = cursor.getString(1);
            String nameNow = cursor.getString(2);
            // A row with no display name is skipped, so its number is shown as unknown.
            if (nameNow == null || nameNow.isEmpty()) {
                continue;
            }
            // Capitalises the first letter.
            String startName = nameNow.substring(0, 1).toUpperCase();
            nameNow = startName + nameNow.substring(1);
            String num = cursor.getString(3);
            // Dashes and spaces are stripped, so "012-345 678" becomes "012345678".
            num = num.replace("-", "");
            num = num.replace(" ", "");
            long idEdit = cursor.getLong(4);
            String lookUpKey = cursor.getString(5);
            boolean merged = false;
            // Rows are merged by display name, not by contact id. Two different contacts both
            // named "Anna" become one entry that keeps the first row's id, photo, email and keys
            // and holds both numbers.
            for (Contact contact : arr) {
                if (nameNow.equals(contact.getName())) {
                    ArrayList<String> number = contact.getNumber();
                    number.add(num);
                    contact.setNumber(number);
                    merged = true;
                    break;
                }
            }
            if (merged != true) {
                ArrayList<String> number = new ArrayList<String>();
                number.add(num);
                boolean noMail = true;
                // Only the first loaded email with a matching contact id is attached; a contact
                // without one gets "".
                for (int i = 0; i < arrMail.size(); i++) {
                    if (id == arrMail.get(i).getId()) {
                        arr.add(new Contact(id, uri, nameNow, number, false,
                                arrMail.get(i).getMail(), idEdit, lookUpKey));
                        noMail = false;
                        break;
                    }
                }
                if (noMail) {
                    arr.add(new Contact(id, uri, nameNow, number, false, "", idEdit,
                            lookUpKey));
                }
            }
        }
        cursor.close();
        // Ordering ignores case, so "anna" and "Anna" are equal and "bob" follows "Anna".
        Collections.sort(arr, new Comparator<Contact>() {
            @Override
            public int compare(Contact lhs, Contact rhs) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
        return arr;
    }

    /**
     * Finds the contact any of whose numbers matches the given one by PhoneNumberUtils.compare. If
     * none matches, it returns an empty entry holding only that number, so the result is never
     * null.
     */
    public Contact getRowContact(String value) {
        Contact contact = new Contact();
        // The full list is rebuilt from the provider on every lookup.
        ArrayList<Contact> arr = getContact();
        for (Contact entry : arr) {
            for (String number : entry.getNumber()) {
                // PhoneNumberUtils.compare matches numbers loosely rather than by exact string.
                // The first match in name order wins.
                if (PhoneNumberUtils.compare(value, number)) {
                    return entry;
                }
            }
        }
        ArrayList<String> arrStr = new ArrayList<String>();
        arrStr.add(value);
        contact.setNumber(arrStr);
        return contact;
    }
}
