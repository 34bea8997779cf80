package app.homewidget;

/**
 * bindRow picks the icon by these ordinals (cloud, sim, key, vpn), so keep the constant order.
 */
public enum SectionKind {
    CLOUD,
    SIM,
    KEY,
    VPN
}
