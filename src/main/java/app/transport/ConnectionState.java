/*
 * Three connection phases, each paired with a lowercase string held in value.
 */
package app.transport;

public enum ConnectionState {
    DISCONNECTED("disconnected"),
    CONNECTING("connecting"),
    CONNECTED("connected");

    public final String value;

    ConnectionState(String value) {
        this.value = value;
    }
}
