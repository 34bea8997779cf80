package app.vpnprofile;

/**
 * Stop causes without data: IDLE when the engine cannot run (the profile stays for a later try),
 * FAILED when the saved config was refused, STOPPED when a tunnel whose OS grant had already ended
 * is turned off.
 */
public enum ProfileOutcome implements ResetRequest {
    IDLE,
    FAILED,
    STOPPED
}
