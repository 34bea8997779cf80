package app.tunnel;

/**
 * State of the VPN tunnel; its ordinal is what the services send to the client as arg1 of
 * message 1.
 */
public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    FAILED;

    /** The state's name in lower case, as the status event stream sends it to Dart. */
    public final String value = name().toLowerCase(java.util.Locale.ROOT);
}
