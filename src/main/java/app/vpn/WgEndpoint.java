package app.vpn;

/**
 * A WireGuard peer endpoint: host (an address or a name) and port; isIpv6 marks a v6 literal,
 * which UAPI needs in brackets.
 */
public final class WgEndpoint {
    public final String host;
    public final int port;
    public final boolean isIpv6;

    public WgEndpoint(String host, int port, boolean isIpv6) {
        this.host = host;
        this.port = port;
        this.isIpv6 = isIpv6;
    }
}
