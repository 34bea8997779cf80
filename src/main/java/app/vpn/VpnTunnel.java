package app.vpn;

import java.util.List;

/**
 * Holds tunnel settings (session name, addresses, routes, DNS servers,
 * bypass DNS servers and MTU). The same fields also back a view
 * background tint helper, a timestamp-ordered data queue and a video
 * compression progress callback, depending on the constructor used.
 */
public final class VpnTunnel {
    public Object sessionName;
    public Object addresses;
    public Object routes;
    public Object dnsServers;
    public Object bypassDns;
    public int mtu;

    public VpnTunnel(String sessionName, List addresses, List routes, List dnsServers, List bypassDns, int mtu) {
        this.sessionName = sessionName;
        this.addresses = addresses;
        this.routes = routes;
        this.dnsServers = dnsServers;
        this.bypassDns = bypassDns;
        this.mtu = mtu;
    }
}
