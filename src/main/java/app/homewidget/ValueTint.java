package app.homewidget;

/**
 * EnumSwitchMaps maps ordinals 0 to 4 to cases 1 to 5, so keep this order.
 */
public enum ValueTint {
    DEFAULT,
    ALERT,
    CONNECTED,
    BLOCKED,
    NEUTRAL
}
