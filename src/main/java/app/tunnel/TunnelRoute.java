package app.tunnel;

/**
 * The watchdog's verdict on a tunnel in one pass, from NO_NETWORK to REVOKED; its ordinal is the
 * order in which the verdicts are tried (app.recovery2.RecoveryPhase keys the notification text
 * for each in the same order).
 */
public enum TunnelRoute {
    NO_NETWORK,
    HEALTHY,
    SUSPECT,
    STALE,
    RECOVERING,
    NEEDS_APP,
    REVOKED;

    /** The verdict's name in bridge events: the constant's name in lower case. */
    public final String wireName = name().toLowerCase(java.util.Locale.ROOT);

    /** All constants in declaration order, as Kotlin's enum entries. */
    public static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
