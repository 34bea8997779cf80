package app.vpn.bridge;

import app.tunnel.PlacementEvent;

/**
 * What applying a control-plane answer gave when the tunnel did not take the new placement (it was
 * rolled back or rejected); the placement event was already emitted. A recovery that ends so keeps
 * its block.
 */
public final class OutcomeEvent {
    public final PlacementEvent event;

    public OutcomeEvent(PlacementEvent event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return "OutcomeEvent(status=" + event.status + ", reason=" + event.reason + ")";
    }
}
