package app.tunnel;

/**
 * Phase of recovery: IDLE only in status, the others also in recovery events. The wire name is
 * the constant's name in lower case.
 */
public enum RecoveryState {
    IDLE,
    WAITING,
    ATTEMPTING,
    SUCCEEDED,
    EXHAUSTED;

    public final String wireName = name().toLowerCase(java.util.Locale.ROOT);
}
