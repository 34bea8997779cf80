/*
 * SQLite journal of inbound event frames, keyed by a SHA-256 hash of the session key rather than
 * the key itself. insertFrame enforces a global cap of 10000 rows and an optional per-session cap,
 * and hands back a random receipt id. loadFrames reads a session's frames back oldest-first by
 * autoincrement sequence, optionally limited to rows whose notice_handled is still 0. The schema
 * is version 2, and only a 1 to 2 upgrade is accepted.
 */
package app.transport;

import kotlin.collections.ArraysKt;
import java.util.List;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kotlin.jvm.internal.Intrinsics;


import java.security.MessageDigest;
import java.util.UUID;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;
import app.util.StringOutlines;

public final class IngressJournal extends SQLiteOpenHelper {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public IngressJournal(Context context) {
        // Uses the application context, so the helper never keeps an activity context alive.
        // Version 2 must match what onUpgrade accepts.
        super(context.getApplicationContext(), "graphene_native_ingress.db", null, 2);
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and joins the 32 digest bytes with no separator, prefix
     * or suffix. Each byte is mapped by ValueMapper(0). A limit of -1 means the output is never
     * truncated.
     */
    public static String hashSessionKey(String sessionKey) {
        try {
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] bytes = sessionKey.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = instance.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(digest, "digest(...)");
            return ArraysKt.joinToString(digest, "", "", "", -1, "...", new ValueMapper(0));
        } catch (Throwable e) {
            // Any failure, including a missing SHA-256 provider, is rethrown unchecked, so callers
            // need no throws clause.
            throw sneakyThrow(e);
        }
    }

    // Returns the new receipt id, or null when the journal or the session is already full.
    public final String insertFrame(String sessionKey, String eventName, String data, Long maxPerSession) {
        SQLiteDatabase database = getWritableDatabase();
        // Both counts and the insert share one transaction. An early return of null reaches
        // endTransaction without setTransactionSuccessful, so nothing is committed.
        database.beginTransaction();
        try {
            Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM inbound_frame", null);
            long total;
            try {
                cursor.moveToFirst();
                total = cursor.getLong(0);
            } catch (Throwable e) {
                // closeFinally closes the cursor while keeping the original exception as the one
                // thrown.
                CloseableKt.closeFinally(cursor, e);
                throw e;
            }
            cursor.close();
            // The cap covers all sessions together. With 10000 rows already stored, every insert
            // returns null until rows are removed.
            if (total >= 10000L) {
                return null;
            }
            // A null maxPerSession skips the per-session check entirely. Only the global cap then
            // applies.
            if (maxPerSession != null) {
                Cursor sessionCursor = database.rawQuery("SELECT COUNT(*) FROM inbound_frame WHERE session_hash = ?",
                        new String[]{hashSessionKey(sessionKey)});
                long sessionCount;
                try {
                    sessionCursor.moveToFirst();
                    sessionCount = sessionCursor.getLong(0);
                } catch (Throwable e) {
                    CloseableKt.closeFinally(sessionCursor, e);
                    throw e;
                }
                sessionCursor.close();
                // With maxPerSession 50 and 50 rows already stored for the session hash, the new
                // frame is refused.
                if (sessionCount >= maxPerSession) {
                    return null;
                }
            }
            // receipt_id is UNIQUE in the schema, so a random UUID is the only thing standing
            // between two inserts and a constraint clash.
            String receiptId = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(receiptId, "toString(...)");
            ContentValues values = new ContentValues();
            values.put("session_hash", hashSessionKey(sessionKey));
            values.put("receipt_id", receiptId);
            values.put("event_name", eventName);
            values.put("data", data);
            values.put("received_at_ms", Long.valueOf(System.currentTimeMillis()));
            // insertOrThrow already throws on constraint errors. The -1 check turns any remaining
            // failure into an exception, so a row id is never silently lost.
            if (database.insertOrThrow("inbound_frame", null, values) == -1L) {
                throw new IllegalStateException("Check failed.");
            }
            database.setTransactionSuccessful();
            return receiptId;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // sequence is AUTOINCREMENT, so ids only grow and give a stable arrival order for
        // loadFrames. notice_handled starts at 0 for every row.
        database.execSQL("CREATE TABLE inbound_frame (\n    sequence INTEGER PRIMARY KEY AUTOINCREMENT,\n    session_hash TEXT NOT NULL,\n    receipt_id TEXT NOT NULL UNIQUE,\n    event_name TEXT NOT NULL,\n    data TEXT NOT NULL,\n    received_at_ms INTEGER NOT NULL,\n    notice_handled INTEGER NOT NULL DEFAULT 0\n)");
        // Matches the session_hash filter plus sequence ordering used by loadFrames.
        database.execSQL("CREATE INDEX inbound_frame_session_sequence ON inbound_frame(session_hash, sequence)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(database, "database");
        // Any other version pair, such as 1 to 3, throws instead of guessing a migration.
        if (oldVersion != 1 || newVersion != 2) {
            throw new IllegalStateException(StringOutlines.join("Unsupported Graphene ingress journal migration ", oldVersion, " -> ", newVersion));
        }
        // The column default of 0 marks every existing row as unhandled after the upgrade.
        database.execSQL("ALTER TABLE inbound_frame ADD COLUMN notice_handled INTEGER NOT NULL DEFAULT 0");
    }

    public final List loadFrames(int limit, String sessionKey, boolean unhandledOnly) {
        Cursor cursor = getReadableDatabase()
                .query("inbound_frame", new String[]{"receipt_id", "event_name", "data"},
                        "session_hash = ?".concat(unhandledOnly ? " AND notice_handled = 0" : ""),
                        new String[]{hashSessionKey(sessionKey)}, null, null, "sequence ASC", String.valueOf(limit));
        List frames;
        try {
            List builder = CollectionsKt.createListBuilder();
            // A session with no rows yields an empty list, not null.
            while (cursor.moveToNext()) {
                String receiptId = cursor.getString(0);
                Intrinsics.checkNotNullExpressionValue(receiptId, "getString(...)");
                String eventName = cursor.getString(1);
                Intrinsics.checkNotNullExpressionValue(eventName, "getString(...)");
                String data = cursor.getString(2);
                Intrinsics.checkNotNullExpressionValue(data, "getString(...)");
                builder.add(new ReceiptEntry(receiptId, eventName, data));
            }
            frames = CollectionsKt.build(builder);
        } catch (Throwable e) {
            CloseableKt.closeFinally(cursor, e);
            throw e;
        }
        cursor.close();
        return frames;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape a method that declares none.
        throw (T) thrown;
    }
}
