/*
 * Recovery result when no attempt runs, with the tunnel status then, or null.
 */
package app.vpn.bridge;

import app.tunnel.TunnelRoute;

public final class UnavailableResult implements RecoveryResult {
    public final TunnelRoute status;

    public UnavailableResult(TunnelRoute status) {
        this.status = status;
    }
}
