/*
 * Turns the Data rows of one contact into the nested map that Dart expects. read queries every
 * data row whose contact id matches, creates the map on the first row with the id and display
 * name, and hands each row to readRow by its MIME type. readRow fills one map per row from the
 * text and number column readers. It adds a type and label through typed or, for events, a split
 * date through readDate, and files the row under its property key only when that property was
 * asked for.
 */
package app.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.contacts.types.EmailTypes;
import app.contacts.types.EventTypes;
import app.contacts.types.ImTypes;
import app.contacts.types.MiniAppPluginCompanion;
import app.contacts.types.PhoneTypes;
import app.contacts.types.PostalTypes;
import app.contacts.types.RelationTypes;

/**
 * Reads one contact of the Contacts provider into the map form Dart sends and ContactBuilder
 * reads: "id", "displayName", and for each requested property ("name", "phones", "emails",
 * "addresses", "organizations", "websites", "instantMessages", "events", "relations", "notes")
 * its rows, with the same keys and data columns the insert screen writes.
 */
public final class ContactReader {
    private ContactReader() {
    }

    /** The contact with this id and the requested properties; null when there is no such contact. */
    public static Map<String, Object> read(ContentResolver resolver, String contactId, Set<?> properties) {
        // Stays null until the first row arrives, so an id that matches no data rows returns null.
        LinkedHashMap<String, Object> contact = null;
        // All columns are requested (null projection) because each MIME type reads different dataN
        // columns; try-with-resources closes the cursor on every return path.
        try (Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ?", new String[]{contactId}, null)) {
            // The provider may return no cursor; that case is answered like a missing contact.
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                // id and displayName are set once, from the first row only.
                if (contact == null) {
                    contact = new LinkedHashMap<>();
                    contact.put("id", contactId);
                    contact.put("displayName", text(cursor, ContactsContract.Data.DISPLAY_NAME));
                }
                String mimetype = text(cursor, ContactsContract.Data.MIMETYPE);
                // Rows with no MIME type are skipped.
                if (mimetype != null) {
                    readRow(cursor, mimetype, contact, properties);
                }
            }
        }
        return contact;
    }

    /**
     * The name row becomes one map stored directly under "name". Every other known type becomes
     * one map appended to a list under its key, so a contact with two phones gets "phones" with
     * two entries.
     */
    private static void readRow(Cursor c, String mimetype, Map<String, Object> contact, Set<?> properties) {
        LinkedHashMap<String, Object> row = new LinkedHashMap<>();
        String key;
        switch (mimetype) {
            case "vnd.android.cursor.item/name":
                // Only when requested; a second name row would replace the first, since put
                // overwrites the key.
                if (properties.contains("name")) {
                    row.put("prefix", text(c, "data4"));
                    row.put("givenName", text(c, "data2"));
                    row.put("middleName", text(c, "data5"));
                    row.put("familyName", text(c, "data3"));
                    row.put("suffix", text(c, "data6"));
                    row.put("phoneticGivenName", text(c, "data7"));
                    row.put("phoneticMiddleName", text(c, "data8"));
                    row.put("phoneticFamilyName", text(c, "data9"));
                    contact.put("name", row);
                }
                // Returns here so the list step at the end is skipped for names.
                return;
            case "vnd.android.cursor.item/phone_v2":
                key = "phones";
                row.put("number", text(c, "data1"));
                typed(row, PhoneTypes.fromAndroidType(number(c, "data2")), c);
                break;
            case "vnd.android.cursor.item/email_v2":
                key = "emails";
                row.put("address", text(c, "data1"));
                typed(row, EmailTypes.fromAndroidType(number(c, "data2")), c);
                break;
            case "vnd.android.cursor.item/postal-address_v2":
                key = "addresses";
                row.put("formattedAddress", text(c, "data1"));
                row.put("street", text(c, "data4"));
                row.put("poBox", text(c, "data5"));
                row.put("neighborhood", text(c, "data6"));
                row.put("city", text(c, "data7"));
                row.put("region", text(c, "data8"));
                row.put("postcode", text(c, "data9"));
                row.put("country", text(c, "data10"));
                typed(row, PostalTypes.fromAndroidType(number(c, "data2")), c);
                break;
            // Organizations get no type or label.
            case "vnd.android.cursor.item/organization":
                key = "organizations";
                row.put("company", text(c, "data1"));
                row.put("title", text(c, "data4"));
                row.put("department", text(c, "data5"));
                row.put("jobDescription", text(c, "data6"));
                row.put("symbol", text(c, "data7"));
                row.put("phoneticName", text(c, "data8"));
                row.put("officeLocation", text(c, "data9"));
                break;
            case "vnd.android.cursor.item/website":
                key = "websites";
                row.put("url", text(c, "data1"));
                typed(row, MiniAppPluginCompanion.fromAndroidType(number(c, "data2")), c);
                break;
            case "vnd.android.cursor.item/im":
                key = "instantMessages";
                row.put("handle", text(c, "data1"));
                // IM rows keep the protocol in data5 and its custom label in data6.
                row.put("protocol", ImTypes.fromAndroidType(number(c, "data5")));
                // label is always taken from data6, whatever the protocol, and is "" when data6 is
                // null.
                row.put("label", orEmpty(text(c, "data6")));
                break;
            case "vnd.android.cursor.item/contact_event":
                key = "events";
                // Events keep the date text in data1; readDate splits it into year, month and day.
                readDate(row, text(c, "data1"));
                typed(row, EventTypes.fromAndroidType(number(c, "data2")), c);
                break;
            case "vnd.android.cursor.item/relation":
                key = "relations";
                row.put("name", text(c, "data1"));
                typed(row, RelationTypes.fromAndroidType(number(c, "data2")), c);
                break;
            case "vnd.android.cursor.item/note":
                key = "notes";
                row.put("text", text(c, "data1"));
                break;
            // Any other MIME type adds nothing to the contact.
            default:
                return;
        }
        // The row is built before this check, so kinds that were not requested are read and then
        // dropped.
        if (properties.contains(key)) {
            List<Object> rows = (List<Object>) contact.get(key);
            // The first row of this kind creates its list.
            if (rows == null) {
                rows = new ArrayList<>();
                contact.put(key, rows);
            }
            rows.add(row);
        }
    }

    /** "1990-07-04" or, with no year, "--07-04"; an unreadable date gives month and day 0. */
    private static void readDate(Map<String, Object> row, String date) {
        // year is a nullable Integer so that "no year" stays distinct from year 0; month and day
        // default to 0.
        Integer year = null;
        int month = 0;
        int day = 0;
        if (date != null) {
            // Example: "1990-07-04" splits into three parts giving 1990, 7, 4; "--07-04" drops the
            // leading dashes, splits into two parts and gives null, 7, 4; any other part count
            // keeps the defaults.
            String[] parts = date.startsWith("--") ? date.substring(2).split("-") : date.split("-");
            try {
                if (parts.length == 3) {
                    year = Integer.valueOf(parts[0]);
                    month = Integer.parseInt(parts[1]);
                    day = Integer.parseInt(parts[2]);
                } else if (parts.length == 2) {
                    month = Integer.parseInt(parts[0]);
                    day = Integer.parseInt(parts[1]);
                }
            } catch (NumberFormatException ignored) {
                // year may already be parsed when month or day fails, as in "1990-xx-04", so all
                // three are reset together.
                year = null;
                month = 0;
                day = 0;
            }
        }
        row.put("year", year);
        row.put("month", month);
        row.put("day", day);
    }

    /**
     * label carries data3 only when the mapped type is "custom"; every other type gets "", so Dart
     * always receives a string.
     */
    private static void typed(Map<String, Object> row, String type, Cursor c) {
        row.put("type", type);
        row.put("label", "custom".equals(type) ? orEmpty(text(c, "data3")) : "");
    }

    /**
     * A column missing from the cursor reads as null instead of throwing.
     */
    private static String text(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index >= 0 ? c.getString(index) : null;
    }

    /**
     * A missing column or an SQL NULL reads as 0, and that 0 is then passed to the type mappers.
     */
    private static int number(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index >= 0 && !c.isNull(index) ? c.getInt(index) : 0;
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }
}
