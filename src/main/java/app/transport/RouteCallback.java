/*
 * Copies the default network's state into the shared NetworkMonitor fields and tells the monitor
 * after each change. Every write happens inside synchronized(monitor), so readers that lock the
 * same monitor see the fields from one callback together. notifyRouteChanged and the listener run
 * only after the lock is released.
 */
package app.transport;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Default-network callback of a NetworkMonitor: keeps its network, capabilities and link
 * properties current and reports the route after each change.
 */
public final class RouteCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkMonitor monitor;

    public RouteCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        synchronized (this.monitor) {
            // Only the network is replaced here. Capabilities and link properties keep their old
            // values until their own callbacks arrive.
            this.monitor.network = network;
        }
        NetworkMonitor.notifyRouteChanged(this.monitor);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        synchronized (this.monitor) {
            this.monitor.network = network;
            this.monitor.capabilities = capabilities;
        }
        NetworkMonitor.notifyRouteChanged(this.monitor);
    }

    @Override
    public final void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        synchronized (this.monitor) {
            this.monitor.network = network;
            this.monitor.linkProperties = linkProperties;
        }
        NetworkMonitor.notifyRouteChanged(this.monitor);
    }

    @Override
    public final void onLost(Network network) {
        synchronized (this.monitor) {
            // A loss for a network other than the current one is ignored. This happens when the
            // default has already moved on, and ignoring it keeps the live state from being wiped.
            if (!network.equals(this.monitor.network)) {
                return;
            }
            this.monitor.network = null;
            this.monitor.capabilities = null;
            this.monitor.linkProperties = null;
        }
        // No route: the transport waits before it tries again.
        this.monitor.listener.invoke(null);
    }
}
