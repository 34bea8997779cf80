package app.vpn.bridge;

import app.recovery2.RecoveryPhase;

/**
 * Recovery result when recovery cannot be offered; the status may be null.
 */
public final class UnavailableResult implements RecoveryResult {
    public final RecoveryPhase status;

    public UnavailableResult(RecoveryPhase status) {
        this.status = status;
    }
}
