/*
 * Function reference that dispatches on kind. Kind 0 takes a label and a Function0 and posts a
 * DispatchTask for them to the transport's main handler, stamped with the session key current at
 * call time. Every other kind, and kind 0 when the transport has no config, returns Unit without
 * doing anything.
 */
package app.transport;

import app.platform.DispatchTask;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class TransportCallback extends FunctionReferenceImpl implements ServiceInterface {
    public final int kind;

    public TransportCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                // The raw arguments are cast before the null checks, so a wrongly typed argument
                // fails with ClassCastException first.
                final String label = (String) p0;
                final Function0 callback = (Function0) p1;
                Intrinsics.checkNotNullParameter(label, "p0");
                Intrinsics.checkNotNullParameter(callback, "p1");
                final PusherTransport pusherTransport = (PusherTransport) this.receiver;
                TransportConfig transportConfig = pusherTransport.config;
                // With no active config there is no session key to stamp, so the callback is
                // dropped instead of queued.
                if (transportConfig != null) {
                    final String sessionKey = transportConfig.sessionKey;
                    // The session key is read now, on the calling thread, not when the task runs
                    // on the main thread.
                    pusherTransport.mainHandler.post(new DispatchTask(pusherTransport, sessionKey, label, callback, 12));
                }
                return Unit.INSTANCE;
            default:
                return Unit.INSTANCE;
        }
    }
}
