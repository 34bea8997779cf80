package app.tunnel;

/**
 * The two tunnel implementations, each run by its own VPN service.
 */
public enum TunnelKind {
    WIREGUARD,
    XRAY;

    private TunnelKind() {
    }
}
