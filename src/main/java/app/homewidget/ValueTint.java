package app.homewidget;

/**
 * toneColor picks the colour by these ordinals (blocked, alert, connected, neutral, label), so keep this order.
 */
public enum ValueTint {
    BLOCKED,
    ALERT,
    CONNECTED,
    NEUTRAL,
    DEFAULT
}
