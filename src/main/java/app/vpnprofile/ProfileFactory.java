package app.vpnprofile;

import app.tunnel.BridgeException;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.TunnelErrors;

/** Turns a usable placement view into the profile a tunnel is started from and saved as. */
public final class ProfileFactory {
    private ProfileFactory() {
    }

    /**
     * The placement must be usable; its client link (a vless:// URL for "xray") becomes the
     * profile's server address. Fresh profiles are not restorable until the tunnel came up.
     */
    public static PlacementProfile create(PlacementState placement, KeyScope scope, String label, long nowMs, String protocol)
            throws BridgeException {
        placement.checkUsable();
        String link = placement.detail instanceof String ? (String) placement.detail : null;
        if (link == null || link.trim().isEmpty()) {
            throw TunnelErrors.invalidConfigError("missing_field", "the placement has no " + protocol + " client config");
        }
        // The view keeps the placement id in description and its generation in expiresAt.
        return new PlacementProfile(scope, label, placement.description, placement.expiresAt, placement.configGeneration,
                null, link, nowMs, false);
    }
}
