package app.homewidget;

/**
 * EnumSwitchMaps indexes by these ordinals, so keep the constant order.
 */
public enum SectionKind {
    SIM,
    CLOUD,
    VPN,
    KEY
}
