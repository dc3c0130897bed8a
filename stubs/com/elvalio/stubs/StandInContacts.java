package com.elvalio.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's contacts store (authority com.android.contacts), which Robolectric does
 * not have: an in-memory SQLite database of contacts, phone numbers and e-mail addresses. Queries run
 * with their own projection, selection, arguments and sort order against Contacts.CONTENT_URI, its
 * filter URI, a contact's own URI, Phone.CONTENT_URI and Email.CONTENT_URI; inserts go to the same
 * tables (a contact's display_name; a phone's or e-mail's contact_id and data1).
 */
public final class StandInContacts extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE TABLE emails (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
        db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM phones"
                + " WHERE contact_id = raw._id) AS has_phone_number FROM raw");
        return true;
    }

    private static String table(Uri uri) {
        if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
            return "phones";
        }
        return uri.toString().startsWith(Email.CONTENT_URI.toString()) ? "emails" : "contacts";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        String where = null;
        if (uri.toString().startsWith(Contacts.CONTENT_FILTER_URI.toString())) {
            // A filter matches names with a word that starts with the query.
            String q = path.get(2).replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            where = "(display_name LIKE ? ESCAPE '\\' OR display_name LIKE ? ESCAPE '\\')";
            args.add(q + "%");
            args.add("% " + q + "%");
        } else if (path.size() == 2 && "contacts".equals(path.get(0))) {
            where = "_id = ?";
            args.add(path.get(1));
        }
        if (selection != null) {
            where = where == null ? selection : where + " AND (" + selection + ")";
            args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
        }
        return db.query(table(uri), projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        return ContentUris.withAppendedId(uri, db.insert("contacts".equals(table) ? "raw" : table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like delete, changes nothing and gives 0, unlike the device's contacts store, which
        // changes the matching rows and returns their count.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; the device's store returns a MIME type for each URI.
        return null;
    }
}
