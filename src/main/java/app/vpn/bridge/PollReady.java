/*
 * Outcome of BridgeController.poll when a placement request is built and ready to send.
 */
package app.vpn.bridge;

import app.vpn.PlacementRequest;

public final class PollReady {
    public final PlacementRequest request;

    public PollReady(PlacementRequest request) {
        this.request = request;
    }
}
