package app.recovery2;

/**
 * The parts of the active placement a WatchdogEvent carries: its id, config generation and
 * deadline (epoch ms); the watchdog republishes when the deadline changes.
 */
public final class PlacementSummary {
    public final String placementId;
    public final Long configGeneration;
    public final Long deadlineMs;

    public PlacementSummary(String placementId, Long configGeneration, Long deadlineMs) {
        this.placementId = placementId;
        this.configGeneration = configGeneration;
        this.deadlineMs = deadlineMs;
    }

    @Override
    public final String toString() {
        return "PlacementSummary(placementId=" + placementId + ", configGeneration=" + configGeneration + ", deadlineMs=" + deadlineMs + ")";
    }
}
