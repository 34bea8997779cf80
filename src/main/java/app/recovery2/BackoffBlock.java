package app.recovery2;

/**
 * Why the recovery scheduler stops direct attempts until something outside it changes; key is
 * the name stored in the scheduler state and sent in recovery events.
 */
public enum BackoffBlock implements recovery.RecoveryBlock {
    NEEDS_APP("needs_app"),
    NOT_PLACED("not_placed"),
    REVOKED("revoked");

    public final String key;

    /** All constants in declaration order, as Kotlin's enum entries. */
    public static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    BackoffBlock(String key) {
        this.key = key;
    }

    /** The key, under the name the bridge codec reads. */
    public final String getWireName() {
        return key;
    }
}
