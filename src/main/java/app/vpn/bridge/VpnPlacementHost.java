package app.vpn.bridge;

import app.tunnel.Client;

/**
 * Builds the control-plane HTTP client for one control session (its mTLS identity, over the
 * underlying network), for the poll scheduler.
 */
public interface VpnPlacementHost {
    Client createClient(ControlSession session);
}
