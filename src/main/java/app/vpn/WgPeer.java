package app.vpn;

import java.util.List;

/**
 * One [Peer] of a WireGuard config: Base64 public and optional preshared key, optional endpoint
 * and keepalive (seconds), and the allowed IPs as CidrAddress entries.
 */
public final class WgPeer {
    public final String publicKey;
    public final String presharedKey;
    public final WgEndpoint endpoint;
    public final Integer persistentKeepalive;
    public final List allowedIps;

    public WgPeer(String publicKey, String presharedKey, WgEndpoint endpoint, Integer persistentKeepalive, List allowedIps) {
        this.publicKey = publicKey;
        this.presharedKey = presharedKey;
        this.endpoint = endpoint;
        this.persistentKeepalive = persistentKeepalive;
        this.allowedIps = allowedIps;
    }

    /** Holds key material, so nothing is printed. */
    @Override
    public String toString() {
        return "WgPeer(<redacted>)";
    }
}
