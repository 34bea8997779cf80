package app.vpn;

import kotlin.Result;
import kotlin.jvm.functions.Function0;

/**
 * Kind 0: the WireGuard runtime's lastError, the TunnelException the natives loader failed with,
 * or null when the loader gave a NativeCaller.
 */
public final class ResultSupplier implements Function0 {
    public final Object result;
    public final int kind;

    public ResultSupplier(Object result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure == null || failure instanceof TunnelException) {
            return failure;
        }
        return new TunnelException(TunnelError.NATIVES_UNAVAILABLE, "wireguard-go natives unavailable", failure);
    }
}
