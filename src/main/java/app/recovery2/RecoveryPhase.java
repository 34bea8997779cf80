/*
 * Phases a recovery can be in, from no network through healthy to revoked.
 */
package app.recovery2;

public enum RecoveryPhase {
    NO_NETWORK,
    HEALTHY,
    SUSPECT,
    STALE,
    RECOVERING,
    NEEDS_APP,
    REVOKED;

    RecoveryPhase() {
    }
}
