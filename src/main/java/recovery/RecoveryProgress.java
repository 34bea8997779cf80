package recovery;

/** A step of a running recovery, carried to the poll loop by app.vpn.bridge.RecoveryUpdate. */
public interface RecoveryProgress {
}
