package app.transport;

import android.os.SystemClock;

import D9.Unit;

import R9.Function1;

import S9.Intrinsics;

/**
 * kind 0 posts a Runnable to the main handler, and kind 1 reports whether a receipt id is already
 * buffered. Any other kind buffers the id.
 */
public final class TransportLambda implements Function1 {
    public final int kind;
    public final PusherTransport transport;

    public TransportLambda(PusherTransport transport, int kind) {
        this.kind = kind;
        this.transport = transport;
    }

    @Override
    public final Object b(Object it) {
        switch (this.kind) {
            case 0:
                Runnable runnable = (Runnable) it;
                Intrinsics.e(runnable, "it");
                this.transport.mainHandler.post(runnable);
                return Unit.a;
            case 1:
                return Boolean.valueOf(this.transport.bufferedEvents.containsKey(((ReceiptEntry) it).receiptId));
            default:
                // elapsedRealtime is monotonic, so wall-clock changes do not shift the stored
                // time.
                this.transport.bufferedEvents.put(((ReceiptEntry) it).receiptId, Long.valueOf(SystemClock.elapsedRealtime()));
                return Unit.a;
        }
    }
}
