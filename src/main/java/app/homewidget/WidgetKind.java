package app.homewidget;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The six home-screen widgets. updateAllWidgets and updateWidgets pick the provider class and the
 * destination by ordinal, so keep the constant order.
 */
public enum WidgetKind {
    WALLET,
    ESIM,
    CLOUD,
    VPN,
    AUTHENTICATOR,
    HUB;

    /** Every kind in declaration order, as Kotlin's enum entries. */
    public static EnumEntries<WidgetKind> getEntries() {
        return EnumEntriesKt.enumEntries(values());
    }
}
