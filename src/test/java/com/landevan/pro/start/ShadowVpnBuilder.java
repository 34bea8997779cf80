package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device's VPN builder: Android's own parses each address with a hidden InetAddress method the JVM lacks, and
 * Robolectric shadows none of it. It keeps what the app asks for (addresses, routes, DNS servers, MTU) and establishes
 * the TUN as a file the tunnel reads and writes, once the user allowed the app's VPN; the device then has a VPN network.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** What the last established TUN was built with, e.g. "address 10.66.0.2/32". */
    public static final List<String> established = new ArrayList<>();
    private final List<String> asked = new ArrayList<>();
    @RealObject private VpnService.Builder builder;

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        asked.add("address " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        asked.add("route " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        asked.add("dns " + address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        asked.add("mtu " + mtu);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(org.robolectric.RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        established.clear();
        established.addAll(asked);
        vpnNetwork();
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    /** The device offers the established VPN as a network of its own (transport VPN), as Android does for the app's probes. */
    private static void vpnNetwork() {
        ConnectivityManager manager = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Network network = ShadowNetwork.newInstance(100);
        shadowOf(manager).addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(vpn).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(network, vpn);
    }
}
