package app.state;

import app.tunnel.TunnelOperation;

/**
 * The VPN bridge's in-flight slots: connect and apply share one (inFlightAction names the holder,
 * "connect_in_flight" or "apply_in_flight"), recovery has its own. Guarded by this object's lock.
 */
public final class RekeyState {
    public String inFlightAction;
    public boolean recoveryInFlight;

    /** Frees the slot the operation holds. */
    public final synchronized void release(TunnelOperation op) {
        if (op == TunnelOperation.RECOVERY) {
            this.recoveryInFlight = false;
        } else {
            this.inFlightAction = null;
        }
    }
}
