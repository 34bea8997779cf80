package app.vpn.bridge;

import app.receiver.ControlPlaneRequest;
import app.tunnel.KeyScope;
import app.tunnel.TunnelErrors;
import app.vpn.MultiTaskRunner;

import kotlin.jvm.functions.Function0;

import java.io.IOException;

/**
 * The control-session store the plugin and the services share: the token repository plus the
 * import of a control-plane request from the plugin's setControlPlane call.
 */
public final class TokenStore extends RecoveryTokenRepository {
    public TokenStore(SessionStore store, Function0 clock) {
        super(store, clock);
    }

    /**
     * Stores the request as the control session of its installation (owner protocol "wireguard",
     * as every control session is kept). The request's recovery token replaces the stored one only
     * when it expires later than it and the token floor; the rest of the previous session carries
     * over. Store failures reach the caller.
     */
    public final void importToken(ControlPlaneRequest request) throws IOException {
        KeyScope owner = TunnelErrors.createKeyScope(request.publicAddress, request.installationTokenHash, "wireguard");
        RecoveryTokenData token = null;
        if (request.recoveryToken != null && request.recoveryTokenExpiresAtEpochMs != null) {
            token = new RecoveryTokenData(request.recoveryToken, request.recoveryTokenExpiresAtEpochMs);
        }
        store.update(owner, new MultiTaskRunner(owner, request, this, token));
    }
}
