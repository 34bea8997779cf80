/*
 * Holds parsed WireGuard settings and converts them two ways. toVpnTunnel builds the VpnTunnel
 * settings for the device interface. toUapiConfig writes the key=value text of a WireGuard UAPI
 * configuration, passing every key through VpnRuntime.encodeKey. toString prints no field values,
 * which keeps the keys out of logs.
 */
package app.vpn;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Parsed WireGuard tunnel settings.
 */
public final class WgTunnelConfig {
    public static final List defaultRoutes;
    public final String privateKey;
    public final ArrayList addresses;
    public final Object dnsServers;
    public final Integer mtu;
    public final Integer listenPort;
    public final ArrayList peers;

    static {
        // Every tunnel routes the full IPv4 and the full IPv6 range. The peers' AllowedIPs never
        // narrow these routes.
        defaultRoutes = kotlin.collections.CollectionsKt.listOf(new CidrAddress[]{android.support.v4.media.session.b_2.J("0.0.0.0/0"), android.support.v4.media.session.b_2.J("::/0")});
    }

    public WgTunnelConfig(String privateKey, ArrayList addresses, List dnsServers, Integer mtu, Integer listenPort, ArrayList peers) {
        this.privateKey = privateKey;
        this.addresses = addresses;
        // The constructor takes a List but the field is an Object, so toVpnTunnel casts it back to
        // Iterable.
        this.dnsServers = dnsServers;
        this.mtu = mtu;
        this.listenPort = listenPort;
        this.peers = peers;
    }

    public final VpnTunnel toVpnTunnel(String sessionName) {
        Iterable source = (Iterable) this.dnsServers;
        Collection filtered = new ArrayList();

        // Two passes over the same list split the DNS servers by one check. Entries for which E is
        // true go to tunnelDns and the rest go to bypassDns, so each entry lands in exactly one
        // list and keeps its order.
        for (Object element : source) {
            String it = (String) element;
            if (com.bumptech.glide.c_2.E(it)) {
                filtered.add(element);
            }
        }

        List tunnelDns = (List) filtered;
        source = (Iterable) this.dnsServers;
        filtered = new ArrayList();

        for (Object element : source) {
            String it = (String) element;
            if (!com.bumptech.glide.c_2.E(it)) {
                filtered.add(element);
            }
        }

        List bypassDns = (List) filtered;
        Integer configuredMtu = this.mtu;
        // Falls back to 1280 when no MTU is set, which is always the case for configs built by
        // WgConfigParser.parse.
        int mtu = configuredMtu != null ? configuredMtu.intValue() : 1280;
        return new VpnTunnel(sessionName, this.addresses, defaultRoutes, tunnelDns, bypassDns, mtu);
    }

    public final String toUapiConfig() {
        StringBuilder sb = new StringBuilder();
        sb.append("private_key=").append(VpnRuntime.encodeKey(this.privateKey)).append('\n');
        Integer configuredPort = this.listenPort;
        if (configuredPort != null) {
            int port = configuredPort.intValue();
            sb.append("listen_port=").append(port).append('\n');
        }

        // replace_peers=true makes the device drop every peer not listed in this text, so the
        // peers written here become the full set.
        sb.append("replace_peers=true\n");
        ArrayList peerList = this.peers;
        int index = 0;
        int count = peerList.size();

        // The outer loop runs only once. After the inner loop walks every peer, the method
        // returns.
        while (true) {
            while (index < count) {
                Object item = peerList.get(index);
                ++index;
                WgPeer peer = (WgPeer)item;
                // public_key comes first for each peer because in UAPI it opens a new peer block.
                // The keys that follow apply to that peer.
                sb.append("public_key=").append(VpnRuntime.encodeKey(peer.publicKey)).append('\n');
                String presharedKey = peer.presharedKey;
                if (presharedKey != null) {
                    sb.append("preshared_key=").append(VpnRuntime.encodeKey(presharedKey)).append('\n');
                }

                WgEndpoint endpoint = peer.endpoint;
                if (endpoint != null) {
                    // IPv6 hosts are bracketed so the port colon stays unambiguous. For example,
                    // host fd00::1 with port 51820 prints as [fd00::1]:51820.
                    sb.append("endpoint=").append(endpoint.isIpv6 ? "[" + endpoint.host + "]:" + endpoint.port : endpoint.host + ":" + endpoint.port).append('\n');
                }

                Integer configuredKeepalive = peer.persistentKeepalive;
                if (configuredKeepalive != null) {
                    int keepalive = configuredKeepalive.intValue();
                    sb.append("persistent_keepalive_interval=").append(keepalive).append('\n');
                }

                // replace_allowed_ips=true clears the peer's existing allowed IPs before the
                // allowed_ip lines. Each of those lines prints through CidrAddress.toString as
                // address/prefix.
                sb.append("replace_allowed_ips=true\n");

                for (Object element : peer.allowedIps) {
                    CidrAddress cidr = (CidrAddress)element;
                    sb.append("allowed_ip=").append(cidr).append('\n');
                }
            }

            return sb.toString();
        }
    }

    @Override
    public final String toString() {
        return "WgTunnelConfig(<redacted>)";
    }
}
