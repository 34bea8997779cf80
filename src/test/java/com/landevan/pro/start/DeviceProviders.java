package com.landevan.pro.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The device's contacts and media providers, which Robolectric lacks (authorities com.android.contacts and media):
 * plain tables in one in-memory database, by the URI's first path segment (groups_summary reads groups; media's
 * images and audio collections are the tables images and audio, one for both volumes). An id at the end of a URI selects that row. Every change notifies the
 * URI's observers, as the real providers do.
 */
public final class DeviceProviders extends ContentProvider {
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(DeviceProviders.class, "com.android.contacts");
        Robolectric.setupContentProvider(DeviceProviders.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0, summ_count INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, account_name TEXT, account_type TEXT, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER, display_name TEXT, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, relative_path TEXT, _data TEXT, date_added INTEGER)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, _display_name TEXT, title_key TEXT, mime_type TEXT, _data TEXT,"
                + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        return uri.getAuthority().equals("media") ? (uri.getPathSegments().contains("audio") ? "audio" : "images") : first.equals("groups_summary") ? "groups" : first;
    }

    private static String where(Uri uri, String selection) {
        List<String> path = uri.getPathSegments();
        String last = path.get(path.size() - 1);
        return last.matches("\\d+") ? "_id = " + last + (selection != null ? " AND (" + selection + ")" : "") : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // rows added in the same second come newest first, in the order they were added
        String order = sortOrder != null && uri.getAuthority().equals("media") ? sortOrder + ", _id DESC" : sortOrder;
        return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
    }

    /** The contacts provider's settings calls: the default account for new contacts, which none is set to. */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        return new android.os.Bundle();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int count = db.update(table(uri), values, where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = db.delete(table(uri), where(uri, selection), args);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The user saves a contact in the Contacts app ("android contact {"name": N, "phone": P, "account": A}"): a
     * contact, its raw contact in account A (a local one when none is given) and its name and phone rows. Answers its id.
     */
    public static long addContact(android.content.ContentResolver resolver, JSONObject contact) {
        String name = contact.optString("name");
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        long id = ContentUris.parseId(resolver.insert(Uri.parse("content://com.android.contacts/contacts"), values));
        values = new ContentValues();
        values.put("contact_id", id);
        values.put("account_name", contact.optString("account", "local"));
        values.put("account_type", contact.optString("account", "local").contains("@") ? "com.google" : "local");
        long raw = ContentUris.parseId(resolver.insert(Uri.parse("content://com.android.contacts/raw_contacts"), values));
        String[][] rows = {{"vnd.android.cursor.item/name", "data1", name, "data2", name}, {"vnd.android.cursor.item/phone_v2", "data1", contact.optString("phone", null), "data2", "2"}};
        for (String[] row : rows) {
            if (row[2] != null) {
                values = new ContentValues();
                values.put("raw_contact_id", raw);
                values.put("contact_id", id);
                values.put("display_name", name);
                values.put("mimetype", row[0]);
                values.put(row[1], row[2]);
                values.put(row[3], row[4]);
                resolver.insert(Uri.parse("content://com.android.contacts/data"), values);
            }
        }
        return id;
    }

    /** An app saves an image ("android image FOLDER/NAME", e.g. the screenshot tool's Pictures/Screenshots/...): a row added now. */
    public static long addImage(android.content.ContentResolver resolver, String path) {
        ContentValues values = new ContentValues();
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("relative_path", path.substring(0, path.lastIndexOf('/') + 1));
        values.put("date_added", System.currentTimeMillis() / 1000);
        return ContentUris.parseId(resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
    }
}
