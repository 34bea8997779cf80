package app.util;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Error logger of the VPN bridge (kind 18): invoke(message, throwable) writes the message and the
 * throwable to the log under the bridge's tag.
 */
public final class BridgeAction implements Function2 {
    public final int kind;

    public BridgeAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object message, Object error) {
        Log.e("VpnTunnelBridge", String.valueOf(message), (Throwable) error);
        return Unit.INSTANCE;
    }
}
