/*
 * Seven connection states, including blocked and unknown.
 */
package app.homewidget;

public enum VpnState {
    OFF,
    CONNECTING,
    CONNECTED,
    MOVING,
    RECOVERING,
    BLOCKED,
    UNKNOWN
}
