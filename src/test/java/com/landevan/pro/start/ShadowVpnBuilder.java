package com.landevan.pro.start;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The device's VPN builder: Android's own parses each address with a hidden InetAddress method the JVM lacks, and
 * Robolectric shadows none of it. It keeps what the app asks for (addresses, routes, DNS servers, MTU) and establishes
 * the TUN as a file the tunnel reads and writes, once the user allowed the app's VPN.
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
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
