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
        String link = com.bumptech.glide.d_2.connectionLink((java.util.Map) placement.settings);
        if (link == null || link.trim().isEmpty()) {
            throw TunnelErrors.invalidConfigError("missing_field", "the placement has no " + protocol + " client config");
        }
        // The view keeps the placement id in description and its flavor in detail, which the
        // profile keeps as serverName so the applied fingerprint matches the polled one.
        return new PlacementProfile(scope, label, placement.description, placement.expiresAt, placement.configGeneration,
                (String) placement.detail, link, nowMs, false);
    }
}
