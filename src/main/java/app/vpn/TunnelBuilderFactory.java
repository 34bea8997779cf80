/*
 * Turns a VpnTunnel description into an established VpnService interface. It copies the session
 * name, MTU, addresses, routes, DNS servers and search domains onto a Builder of the service. It
 * then wraps the resulting file descriptor in a PlatformBridge, or returns null when the builder
 * yields no descriptor.
 */
package app.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import app.bridge.PlatformBridge;
import com.landevan.pro.vpn.wg.ArxPlacementVpnService;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class TunnelBuilderFactory {
    public final ArxPlacementVpnService service;

    public TunnelBuilderFactory(ArxPlacementVpnService service) {
        this.service = service;
    }

    public final PlatformBridge establish(VpnTunnel desired) {
        // Builder is an inner class of VpnService, so it is created from this service instance;
        // the session name comes from the description.
        VpnService.Builder builder = this.service.new Builder().setSession((String) desired.sessionName).setMtu(desired.mtu);
        Intrinsics.checkNotNullExpressionValue(builder, "setMtu(...)");
        for (CidrAddress address : (List<CidrAddress>) desired.addresses) {
            builder.addAddress(address.address, address.prefixLength);
        }
        for (CidrAddress route : (List<CidrAddress>) desired.routes) {
            builder.addRoute(route.address, route.prefixLength);
        }
        Iterator<String> it = ((List<String>) desired.dnsServers).iterator();
        while (it.hasNext()) {
            builder.addDnsServer(it.next());
        }
        // The entries of desired.bypassDns (the non-IP DNS entries) are added as DNS search domains.
        Iterator<String> it2 = ((Iterable<String>) desired.bypassDns).iterator();
        while (it2.hasNext()) {
            builder.addSearchDomain(it2.next());
        }
        // VpnService.Builder.establish returns null when the app is not prepared for VPN use,
        // which leads to the null return below.
        ParcelFileDescriptor pfd = builder.establish();
        if (pfd != null) {
            // The bridge holds both the descriptor and this factory.
            return new PlatformBridge(pfd, this);
        }
        return null;
    }
}
