package app.transport;

import app.platform.DispatchTask;

import D9.Unit;

import R9.Function0;

import R9.Function2;

import S9.Intrinsics;

import S9.i_2;

import app.descriptor.d_2;

import sa.h_2;

/**
 * kind 0 posts a labelled callback to the main handler. Other kinds compute and store a flag on
 * the receiver.
 */
public final class TransportCallback extends i_2 implements Function2 {
    public final int kind;

    public TransportCallback(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        this.kind = kind;
        super(arity, receiver, owner, name, signature, flags, extraFlags);
    }

    @Override
    public final Object k(Object p0, Object p1) {
        switch (this.kind) {
            case 0:
                final String label = (String) p0;
                final Function0 callback = (Function0) p1;
                Intrinsics.e(label, "p0");
                Intrinsics.e(callback, "p1");
                final PusherTransport pusherTransport = (PusherTransport) this.v;
                TransportConfig transportConfig = pusherTransport.config;
                // With no config the callback is dropped. The session key is read at post time,
                // not when the task runs.
                if (transportConfig != null) {
                    final String sessionKey = transportConfig.sessionKey;
                    pusherTransport.mainHandler.post(new DispatchTask(pusherTransport, sessionKey, label, callback, 12));
                }
                return Unit.a;
            default:
                d_2 descriptor = (d_2) p0;
                int intValue = ((Number) p1).intValue();
                Intrinsics.e(descriptor, "p0");
                h_2 marker = (h_2) this.v;
                marker.getClass();
                boolean optional = descriptor.j(intValue);
                boolean marked = true;
                // The flag is true only when j(intValue) is false and i(intValue).c() is true.
                if (optional || !descriptor.i(intValue).c()) {
                    marked = false;
                }
                // The flag is stored on the receiver before it is returned, so both always agree.
                marker.b = marked;
                return Boolean.valueOf(marked);
        }
    }
}
