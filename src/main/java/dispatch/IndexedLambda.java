package dispatch;

import app.recovery.KeyRegenerator;
import app.tunnel.BridgeException;
import app.tunnel.KeyScope;
import app.tunnel.TunnelErrors;

/**
 * Kind 15: the Xray service's key regeneration for its recovery handler. An Xray tunnel holds no
 * client key of its own (the placement's VLESS identity comes from the server), so there is no
 * key to regenerate: it refuses, and the recovery falls back to retrying with the same view.
 */
public final class IndexedLambda implements KeyRegenerator {
    public final int kind;

    public IndexedLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public String regenerateKey(KeyScope keyScope) throws BridgeException {
        throw TunnelErrors.keyNotFoundError("an xray tunnel has no client key to regenerate");
    }
}
