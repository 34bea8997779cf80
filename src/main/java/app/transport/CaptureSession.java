package app.transport;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The default callbacks of a ChannelManager, picked by kind: 1 the pending action (does nothing),
 * 5 the connection check before a socket is attached (true: the subscriptions decide alone), 28 the
 * failure handler of an auxiliary subscription (logs the exception type only).
 */
public final class CaptureSession implements Function0, Function1 {
    public final int kind;
    public final Object target;

    public CaptureSession(int kind, Object target, int flags) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return Boolean.TRUE;
    }

    @Override
    public final Object invoke(Object value) {
        if (this.kind == 28) {
            Log.w("GrapheneNativeTransport", "Auxiliary subscription failed type=" + ((Throwable) value).getClass().getSimpleName());
        }
        return Unit.INSTANCE;
    }
}
