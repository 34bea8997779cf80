package app.transport;

import app.descriptor.d_2;

import kotlin.jvm.internal.Intrinsics;

import sa.h_2;

/**
 * The library kind of the merged app.transport.TransportCallback: kotlinx-serialization-json's
 * JsonElementMarker.readIfAbsent, moved out of the app class; the served library holds it.
 */
public final class TransportCallback {
    public final Object v;

    public TransportCallback(Object receiver) {
        this.v = receiver;
    }

    public final Object invoke(Object p0, Object p1) {
        switch (1) {
            default:
                d_2 descriptor = (d_2) p0;
                int intValue = ((Number) p1).intValue();
                Intrinsics.checkNotNullParameter(descriptor, "p0");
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
