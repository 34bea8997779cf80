package app.vpn.bridge;

import vpn.PlacementStatus;

/**
 * Recovery result when recovery cannot be offered; the status may be null.
 */
public final class UnavailableResult implements RecoveryResult {
    public final PlacementStatus status;

    public UnavailableResult(PlacementStatus status) {
        this.status = status;
    }
}
