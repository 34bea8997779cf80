package app.vpn.bridge;

/**
 * Completion of one recovery attempt: RecoveryHandler calls complete() exactly once when the
 * attempt ends, whatever its outcome.
 */
public interface Handler2 {
    void complete();
}
