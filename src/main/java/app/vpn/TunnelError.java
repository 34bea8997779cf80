package app.vpn;

/**
 * Structured reason for a tunnel failure.
 */
public enum TunnelError {
    NATIVES_UNAVAILABLE,
    TUN_ESTABLISH_FAILED,
    TURN_ON_FAILED,
    PROTECT_FAILED
}
