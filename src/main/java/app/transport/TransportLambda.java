/*
 * Small function object over a PusherTransport, selected by kind. Kind 0 posts a Runnable to the
 * main handler. Kind 1 reports whether a receipt id is already in bufferedEvents. Any other kind
 * records the receipt id there with the current elapsedRealtime.
 */
package app.transport;

import android.os.SystemClock;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class TransportLambda implements Function1 {
    public final int kind;
    public final PusherTransport transport;

    public TransportLambda(PusherTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }

    @Override
    public final Object invoke(Object it) {
        switch (this.kind) {
            case 0:
                Runnable runnable = (Runnable) it;
                Intrinsics.checkNotNullParameter(runnable, "it");
                this.transport.mainHandler.post(runnable);
                return Unit.INSTANCE;
            case 1:
                // Only the key is checked, so an id counts as buffered whatever timestamp it
                // holds.
                return Boolean.valueOf(this.transport.bufferedEvents.containsKey(((ReceiptEntry) it).receiptId));
            default:
                // elapsedRealtime is monotonic, so later wall-clock changes don't affect it.
                // Recording an id twice overwrites its earlier timestamp.
                this.transport.bufferedEvents.put(((ReceiptEntry) it).receiptId, Long.valueOf(SystemClock.elapsedRealtime()));
                return Unit.INSTANCE;
        }
    }
}
