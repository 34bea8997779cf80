/*
 * Database functions for a receipt table keyed by notice key, chosen by variant. Variant 0
 * reserves a key for an owner inside one transaction; any other variant confirms such a
 * reservation. A reservation is a row in state 0 that lives 60000 ms from nowMs; confirming sets
 * state 1 and extends its life to 86400000 ms. The table is capped at 2048 rows. Each call
 * receives the SQLiteDatabase as its argument, and exceptions pass through rethrow unwrapped.
 */
package app.transport;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;

public final class NoticeReceiptStore implements Function1 {
    public final int variant;
    public final long nowMs;
    public final String key;
    public final String owner;

    public NoticeReceiptStore(final long nowMs, final String key, final String owner, final int variant) {
        this.variant = variant;
        this.nowMs = nowMs;
        this.key = key;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object obj) {
        try {
            switch (this.variant) {
                case 0: {
                    // Returns the stored state of the key, 2 when it was newly reserved, or 0 when the table stays full.
                    final SQLiteDatabase db = (SQLiteDatabase)obj;
                    Intrinsics.checkNotNullParameter(db, "db");
                    db.beginTransaction();
                    int state = 0;
                    try {
                        // Also removes rows whose created_ms lies after nowMs, so every row left
                        // was created at or before now.
                        db.execSQL("DELETE FROM notice_receipt WHERE expires_ms <= ? OR created_ms > ?", new Long[] { Long.valueOf(this.nowMs), Long.valueOf(this.nowMs) });
                        // An existing row, pending or confirmed, has its state returned unchanged;
                        // its times are not refreshed.
                        final Cursor cursor = db.rawQuery("SELECT state FROM notice_receipt WHERE key = ?", new String[] { this.key });
                        Integer existing;
                        try {
                            existing = cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : null;
                        } catch (Throwable e) {
                            CloseableKt.closeFinally(cursor, e);
                            throw e;
                        }
                        CloseableKt.closeFinally(cursor, null);
                        if (existing != null) {
                            state = existing;
                        } else {
                            final Cursor countCursor = db.rawQuery("SELECT COUNT(*) FROM notice_receipt", null);
                            int count;
                            try {
                                countCursor.moveToFirst();
                                count = countCursor.getInt(0);
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(countCursor, e);
                                throw e;
                            }
                            CloseableKt.closeFinally(countCursor, null);
                            // Example: 2050 rows give a limit of 3, leaving 2047 rows when enough
                            // confirmed rows exist.
                            if (count >= 2048) {
                                // Evicts the oldest confirmed receipts to make room for one more.
                                db.execSQL("DELETE FROM notice_receipt WHERE key IN (SELECT key FROM notice_receipt WHERE state = 1 ORDER BY created_ms, key LIMIT ?)", new Integer[] { Integer.valueOf(count - 2047) });
                            }
                            // Counts again because eviction removes only confirmed rows; if
                            // pending rows fill the table, the count stays at 2048 or more.
                            final Cursor recountCursor = db.rawQuery("SELECT COUNT(*) FROM notice_receipt", null);
                            boolean full;
                            try {
                                recountCursor.moveToFirst();
                                full = recountCursor.getInt(0) >= 2048;
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(recountCursor, e);
                                throw e;
                            }
                            CloseableKt.closeFinally(recountCursor, null);
                            // A full table leaves state at 0, so the caller gets no reservation
                            // and no row is written.
                            if (!full) {
                                // Inserts a pending row for this key and owner, stamped nowMs and
                                // expiring 60000 ms later. The VALUES list relies on the table's
                                // column order.
                                db.execSQL("INSERT INTO notice_receipt VALUES (?, ?, 0, ?, ?)", new Object[] { this.key, this.owner, Long.valueOf(this.nowMs), Long.valueOf(this.nowMs + 60000) });
                                state = 2;
                            }
                        }
                        // Only reached after every step succeeds; an exception skips it, so
                        // endTransaction rolls back the purge, eviction and insert together.
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    return state;
                }
                default: {
                    // Confirms a pending reservation held by the owner; true when exactly one row changed.
                    final SQLiteDatabase db = (SQLiteDatabase)obj;
                    Intrinsics.checkNotNullParameter(db, "db");
                    // Matches only a still-pending, unexpired, not future-dated row of this owner.
                    // A different owner, an already confirmed row or an expired reservation
                    // changes nothing and yields false.
                    final SQLiteStatement statement = db.compileStatement("UPDATE notice_receipt SET state = 1, created_ms = ?, expires_ms = ? WHERE key = ? AND owner = ? AND state = 0 AND expires_ms > ? AND created_ms <= ?");
                    boolean confirmed;
                    try {
                        statement.bindLong(1, this.nowMs);
                        // Confirmed receipts expire 86400000 ms, which is 24 hours, after nowMs.
                        statement.bindLong(2, 86400000 + this.nowMs);
                        statement.bindString(3, this.key);
                        statement.bindString(4, this.owner);
                        statement.bindLong(5, this.nowMs);
                        statement.bindLong(6, this.nowMs);
                        // Any count other than exactly 1 is reported as not confirmed.
                        confirmed = statement.executeUpdateDelete() == 1;
                    } catch (Throwable e) {
                        CloseableKt.closeFinally(statement, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(statement, null);
                    return confirmed;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable is rethrown without wrapping, so SQL exceptions reach the
            // caller unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * The generic cast lets a checked throwable leave without a throws clause. This method always
     * throws and never returns a value.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
