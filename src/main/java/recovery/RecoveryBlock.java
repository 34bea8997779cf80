package recovery;

/** Why the recovery machine refused to start (a backoff or a daily limit); carried by app.vpn.bridge.BlockedResult. */
public interface RecoveryBlock {
}
