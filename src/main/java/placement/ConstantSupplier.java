package placement;

import app.vpn.TunnelError;
import app.vpn.TunnelException;
import app.vpn.TunnelFactory;
import app.vpn.WgConfigLoader;

import kotlin.Result;
import kotlin.jvm.functions.Function1;

/**
 * The tunnel factory the WireGuard service uses when loading the wireguard-go natives failed:
 * every start fails with the loader's error, so the service keeps running without the engine.
 */
public final class ConstantSupplier implements TunnelFactory {
    /** The loader's result: a kotlin.Result failure holding its TunnelException. */
    public final Object result;

    public ConstantSupplier(Object result) {
        this.result = result;
    }

    @Override
    public WgConfigLoader create(String interfaceName, int tunFd, String configText, Function1 protect) throws TunnelException {
        Throwable failure = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (failure instanceof TunnelException) {
            throw (TunnelException) failure;
        }
        throw new TunnelException(TunnelError.NATIVES_UNAVAILABLE, "wireguard-go natives unavailable", failure);
    }
}
