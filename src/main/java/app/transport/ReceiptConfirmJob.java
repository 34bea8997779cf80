/*
 * Confirms one inbound receipt. It deletes the matching inbound_frame row from the journal
 * database and removes the receipt from bufferedEvents if its session is still current. After a
 * successful delete it asks the transport to sync. It then posts the outcome to the callback
 * through the main handler. The callback gets false when no single row was deleted or the database
 * call failed.
 */
package app.transport;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.Log;

import kotlin.jvm.functions.Function1;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ReceiptConfirmJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PusherTransport transport;
    /**
     * Holds the session key itself. It is hashed with IngressJournal.hashSessionKey for the query
     * and compared unhashed with config.sessionKey.
     */
    public final String sessionHash;
    public final String receiptId;
    public final Function1 callback;

    public ReceiptConfirmJob(PusherTransport pusherTransport, String str, String str2, Function1 stateSubscriber, Continuation continuation) {
        super(2, continuation);
        this.transport = pusherTransport;
        this.sessionHash = str;
        this.receiptId = str2;
        this.callback = stateSubscriber;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ReceiptConfirmJob job = (ReceiptConfirmJob) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body's return value is dropped, so callers always receive Unit.
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        String str = this.receiptId;
        Function1 stateSubscriber = this.callback;
        return new ReceiptConfirmJob(this.transport, this.sessionHash, str, stateSubscriber, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean deleted = false;
        try {
            SQLiteOpenHelper helper = this.transport.networkMonitor;
            String[] strArr = new String[2];
            String sessionHash = this.sessionHash;
            String receiptId = this.receiptId;
            SQLiteDatabase writableDatabase = helper.getWritableDatabase();
            strArr[0] = IngressJournal.hashSessionKey(sessionHash);
            strArr[1] = receiptId;
            // Only a delete of exactly one row counts as confirmed. Zero rows leaves deleted false
            // and skips the sync request.
            if (writableDatabase.delete("inbound_frame", "session_hash = ? AND receipt_id = ?", strArr) == 1) {
                deleted = true;
            }
        } catch (RuntimeException e) {
            Log.e("GrapheneNativeTransport", "Unable to confirm native ingress receipt type=".concat(e.getClass().getSimpleName()));
        }
        PusherTransport pusherTransport = this.transport;
        String str = this.sessionHash;
        String str2 = this.receiptId;
        synchronized (pusherTransport.lock) {
            TransportConfig transportConfig = pusherTransport.config;
            // If the transport has moved to another session, bufferedEvents is left unchanged.
            if (Intrinsics.areEqual(transportConfig != null ? transportConfig.sessionKey : null, str)) {
                pusherTransport.bufferedEvents.remove(str2);
            }
        }
        if (deleted) {
            this.transport.requestSync();
        }
        Handler handler = this.transport.mainHandler;
        Function1 eventSink = this.callback;
        handler.post(new ResultDelivery(eventSink, deleted));
        return Unit.INSTANCE;
    }
}
