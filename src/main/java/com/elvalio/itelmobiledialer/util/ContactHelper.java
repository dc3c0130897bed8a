/*
 * Wraps the contacts picker and a two-step contacts lookup behind a lazily created shared
 * instance. pickContact starts ACTION_PICK for a result, and the caller passes the returned
 * contact URI to getContactNumbers. That method reads the name from the URI and then the numbers
 * by contact id.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a contact with the system picker and reads a picked contact's name and phone numbers.
 */
public final class ContactHelper {
    private static ContactHelper instance;

    public static ContactHelper getInstance() {
        if (instance == null) {
            instance = new ContactHelper();
        }
        return instance;
    }

    public void pickContact(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), requestCode);
    }

    /** The contact's name first, then its phone numbers; empty when the contact is not found. */
    public List<String> getContactNumbers(Context context, Uri contactUri) {
        List<String> result = new ArrayList<String>();
        Cursor contact = context.getContentResolver().query(contactUri,
                new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (contact == null) {
            return result;
        }
        String id = null;
        // Only the first row is read; with no row the id stays null, the phone query is skipped
        // and the result stays empty.
        if (contact.moveToFirst()) {
            id = contact.getString(0);
            result.add(contact.getString(1));
        }
        contact.close();
        if (id != null) {
            // Matched on the contact's _ID passed as a selection argument; a contact with no
            // numbers gives a list holding only the name.
            Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI, new String[] {Phone.NUMBER},
                    Phone.CONTACT_ID + " = ?", new String[] {id}, null);
            while (phones.moveToNext()) {
                result.add(phones.getString(0));
            }
            phones.close();
        }
        return result;
    }
}
