package provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import contactdata.ContactsHolder;

/**
 * Contacts-provider queries: runs a query on the calling thread and reads every row into a
 * ContactsHolder (id and display name).
 */
public final class Session {
    /** Shared executor for provider work off the main thread. */
    public static final ExecutorService defaultExecutor = Executors.newSingleThreadExecutor();

    private Session() {
    }

    /** Queries uri and returns its rows; an unavailable provider (null cursor) gives none. */
    public static List<ContactsHolder> query(ContentResolver resolver, Uri uri, String[] projection,
            String selection, String[] selectionArgs) {
        ArrayList<ContactsHolder> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null)) {
            if (cursor == null) return rows;
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            int nameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                long id = idColumn >= 0 ? cursor.getLong(idColumn) : 0L;
                String name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
                rows.add(new ContactsHolder(id, name));
            }
        }
        return rows;
    }
}
