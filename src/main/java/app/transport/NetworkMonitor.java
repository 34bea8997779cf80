/*
 * Watches the system default network. register installs a RouteCallback once, and
 * notifyRouteChanged turns the cached network, capabilities and link properties into a Route for
 * the listener. The listener receives null when the network lacks internet capability. It is not
 * called at all while any cached piece or the interface name is missing. unregister removes the
 * callback and drops the cached state, so a later register starts from nothing.
 */
package app.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class NetworkMonitor {
    /**
     * These are Android's NetworkCapabilities transport constants: 1 is Wi-Fi, 0 cellular, 4 VPN
     * and 3 Ethernet. Other transports are never put into Route.transports.
     */
    public static final List TRANSPORT_TYPES = CollectionsKt.listOf(new Integer[]{1, 0, 4, 3});
    public Network network;
    public NetworkCapabilities capabilities;
    public LinkProperties linkProperties;
    public boolean registered;
    public final Function1 listener;
    public final ConnectivityManager connectivityManager;
    public final RouteCallback networkCallback;

    public NetworkMonitor(Context context, Function1 listener) {
        this.listener = listener;
        this.connectivityManager = context.getApplicationContext().getSystemService(ConnectivityManager.class);
        this.networkCallback = new RouteCallback(this);
    }

    public static final void notifyRouteChanged(NetworkMonitor networkMonitor) {
        Route route;
        Network network = networkMonitor.network;
        if (network != null) {
            NetworkCapabilities networkCapabilities = networkMonitor.capabilities;
            if (networkCapabilities != null) {
                LinkProperties linkProperties = networkMonitor.linkProperties;
                if (linkProperties != null) {
                    String interfaceName = linkProperties.getInterfaceName();
                    if (interfaceName != null) {
                        // 12 = NET_CAPABILITY_INTERNET
                        if (networkCapabilities.hasCapability(12)) {
                            long networkHandle = network.getNetworkHandle();
                            ArrayList arrayList = new ArrayList();
                            // Example: Wi-Fi under an active VPN yields the set {1, 4}. toSet
                            // keeps this list's order, although Route equality ignores order.
                            for (Object obj : TRANSPORT_TYPES) {
                                if (networkCapabilities.hasTransport(((Number) obj).intValue())) {
                                    arrayList.add(obj);
                                }
                            }
                            route = new Route(networkHandle, CollectionsKt.toSet(arrayList), interfaceName);
                        } else {
                            route = null;
                        }
                        networkMonitor.listener.invoke(route);
                    }
                }
            }
        }
    }

    public final synchronized void register() {
        // The flag makes repeated register calls no-ops. ConnectivityManager rejects registering
        // the same callback twice.
        if (this.registered) {
            return;
        }
        this.connectivityManager.registerDefaultNetworkCallback(this.networkCallback);
        this.registered = true;
    }

    public final synchronized void unregister() {
        // Unregistering when not registered does nothing. Otherwise the cached state is cleared,
        // so a stale route cannot be reported after a later register.
        if (this.registered) {
            this.connectivityManager.unregisterNetworkCallback(this.networkCallback);
            this.registered = false;
            this.network = null;
            this.capabilities = null;
            this.linkProperties = null;
        }
    }
}
