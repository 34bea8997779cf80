/*
 * Coroutine body that marks one inbound frame as notice-handled in the manager's inactive store.
 * It finds the row by the hashed session key of the entry's config and by the receipt id, sets
 * notice_handled to 1, and reports whether exactly one row changed. invoke builds a fresh copy
 * through create and runs it at once, so each run has its own continuation.
 */
package app.transport;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ReceiptHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountManager manager;
    public final ConfigEntry entry;
    public final String receiptId;

    public ReceiptHandler(final AccountManager manager, final ConfigEntry entry, final String receiptId, final Continuation continuation) {
        super(2, continuation);
        this.manager = manager;
        this.entry = entry;
        this.receiptId = receiptId;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Runs to completion without suspending, so the Boolean from invokeSuspend is returned
        // directly.
        return ((ReceiptHandler)this.create((CoroutineScope)o, (Continuation) o2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object o, final Continuation continuation) {
        return new ReceiptHandler(this.manager, this.entry, this.receiptId, continuation);
    }

    // Marks the inbound frame's notice as handled; true when exactly one row changed.
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        final SQLiteOpenHelper inactiveStore = this.manager.inactiveStore;
        final String[] array = new String[2];
        final String sessionKey = this.entry.config.sessionKey;
        final String receiptId = this.receiptId;
        // The null check comes before the database is opened, so a null receipt id fails without
        // touching storage.
        Intrinsics.checkNotNullParameter(receiptId, "receiptId");
        final SQLiteDatabase writableDatabase = inactiveStore.getWritableDatabase();
        final ContentValues contentValues = new ContentValues();
        contentValues.put("notice_handled", Integer.valueOf(1));
        // Matches on the hashed form from IngressJournal.hashSessionKey, since that value is
        // compared against session_hash.
        array[0] = IngressJournal.hashSessionKey(sessionKey);
        array[1] = receiptId;
        // An unknown receipt or session gives 0 rows and false. A row already marked still
        // matches, so it is counted again.
        return writableDatabase.update("inbound_frame", contentValues, "session_hash = ? AND receipt_id = ?", array) == 1;
    }
}
