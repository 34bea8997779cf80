package app.recovery2;

/**
 * Why a recovery episode ended or must wait: the grant ended (GrantEnded), the config is
 * invalid (InvalidConfig) or the tunnel went stale (Stale).
 */
public interface RecoveryVerdict {
}
