package app.vpn.bridge;

/** Answer to a recovery request: BlockedResult or UnavailableResult. */
public interface RecoveryResult {
}
