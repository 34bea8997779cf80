/*
 * Reasons a recovery stops: ineligible identity, terminal auth, or a grant revoked or absent.
 */
package app.recovery2;

public enum RecoveryStopReason {
    IDENTITY_INELIGIBLE,
    AUTH_TERMINAL,
    GRANT_REVOKED,
    GRANT_NONE;

    RecoveryStopReason() {
    }
}
