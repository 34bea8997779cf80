package app.vpnprofile;

/**
 * What the WireGuard service does after restoring the saved profile failed: STOP when the tunnel
 * can never start from it (vpn_start_failed or a recorded error), RETRY for a failure that may pass.
 */
public enum ProfileAction {
    STOP,
    RETRY
}
