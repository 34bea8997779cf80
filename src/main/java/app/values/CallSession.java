package app.values;

import android.content.ContentValues;

/**
 * ContentValues helpers for the rows of a ContactsContract data insert: optional columns are
 * only written when they carry text, and type/label pairs follow the CommonDataKinds layout
 * (data2 = type, data3 = label for the custom type 0).
 */
public final class CallSession {
    private CallSession() {
    }

    /** Puts value under key unless it is null or empty. */
    public static void putOptional(ContentValues values, String key, String value) {
        if (value != null && value.length() > 0) {
            values.put(key, value);
        }
    }

    /**
     * Puts the type in data2 and, for the custom type 0 with a non-empty label, the label in
     * data3; a non-null isPrimary is written to is_primary.
     */
    public static void putTypeAndLabel(ContentValues values, int type, String label, Integer isPrimary) {
        values.put("data2", type);
        if (type == 0 && label != null && label.length() > 0) {
            values.put("data3", label);
        }
        if (isPrimary != null) {
            values.put("is_primary", isPrimary);
        }
    }
}
