package app.cursors;

import android.database.Cursor;

/**
 * Reads one column of a cursor's current row by name: null when the cursor has no such column or
 * the value is SQL NULL.
 */
public final class CursorReader {
    private CursorReader() {
    }

    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static Long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index));
    }
}
