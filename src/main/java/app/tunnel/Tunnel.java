package app.tunnel;

/**
 * The two tunnel implementations, each run by its own VPN service.
 */
public enum Tunnel {
    WIREGUARD("wireguard"),
    XRAY("xray");

    /** The protocol name the Dart side and the control plane use. */
    public final String wireName;

    /** All constants in declaration order, as Kotlin's enum entries. */
    public static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    private Tunnel(String wireName) {
        this.wireName = wireName;
    }
}
