package com.landevan.pro.start;

import android.net.Network;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

/**
 * The device's networks as Robolectric has them, whose connections (Network.openConnection, as the VPN's probes open
 * them through the VPN network) resolve host names: Android's resolves with a hidden InetAddress method the JVM lacks.
 */
@Implements(Network.class)
public class ShadowVpnNetwork extends ShadowNetwork {
    @Implementation
    protected InetAddress[] getAllByName(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
