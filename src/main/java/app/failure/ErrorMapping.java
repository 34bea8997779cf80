package app.failure;

import app.graphics.VpnException;
import app.tunnel.BridgeException;

import java.util.Collections;
import java.util.Locale;

/** Turns engine failures into the errors the client is sent. */
public final class ErrorMapping {
    private ErrorMapping() {
    }

    /** vpn_start_failed with the lowercased failure code as reason, as the start command reports it. */
    public static BridgeException toBridgeError(VpnException error) {
        String reason = error.errorCode.name().toLowerCase(Locale.ROOT);
        return new BridgeException("vpn_start_failed", "the tunnel could not start (" + reason + ")",
                Collections.singletonMap("reason", reason));
    }
}
