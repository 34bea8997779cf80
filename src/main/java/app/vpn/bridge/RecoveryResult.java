package app.vpn.bridge;

/**
 * Answer to a recovery request: UnavailableResult, NotStartedResult, BlockedResult, or for a
 * started attempt CompletedResult (or CancelledResult when the bridge was reset first).
 */
public interface RecoveryResult {
}
