package app.vpn.bridge;

import app.dispatch.TaggedDelegate;
import app.tunnel.PlacementState;
import app.tunnel.Tunnel;

/**
 * The running tunnel as the bridge loop and the recovery handler see it: its applied placement
 * (null while nothing is applied), its protocol, applying a new placement view, stopping it when
 * the grant is revoked, and the job the watchdog reads its health from.
 */
public interface Status {
    PlacementState buildConfig();

    Tunnel getProtocol();

    Problem applyConfig(PlacementState state, String label);

    void stop();

    TaggedDelegate toJob();

    /** The applied placement, under the name the recovery handler uses. */
    default PlacementState currentPlacement() {
        return buildConfig();
    }

    /** Stops the tunnel after a revoked grant, under the name the recovery handler uses. */
    default void revoke() {
        stop();
    }
}
