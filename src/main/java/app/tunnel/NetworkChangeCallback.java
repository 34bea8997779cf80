/*
 * Relays Android connectivity callbacks into a NetworkMonitor. Each event does nothing unless the
 * monitor's callback field is non-null. Otherwise the NetworkTracker held in its state field
 * records the network and whether it has the required capabilities, and the monitor's onChange
 * Function0 runs only when the tracker reports a change. onAvailable looks up capabilities itself,
 * onCapabilitiesChanged uses the ones delivered, and onLost removes the network.
 */
package app.tunnel;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import app.vpn2.NetworkMonitor;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final NetworkMonitor state;

    public NetworkChangeCallback(NetworkMonitor networkMonitor, ConnectivityManager connectivityManager) {
        this.state = networkMonitor;
        this.connectivityManager = connectivityManager;
    }

    @Override
    public final void onAvailable(Network network) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        // Once the monitor clears its callback field, events that arrive later do nothing.
        if (((NetworkChangeCallback) this.state.callback) != null) {
            boolean validated = false;
            // A lookup that throws or returns null still updates the tracker, recording the
            // network as not validated.
            try {
                NetworkCapabilities networkCapabilities = this.connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    validated = NetworkMonitor.hasRequiredCapabilities(networkCapabilities);
                }
            } catch (Exception unused) {
            }
            if (((NetworkTracker) this.state.state).update(network, validated)) {
                ((kotlin.jvm.functions.Function0) this.state.onChange).invoke();
            }
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(networkCapabilities, "capabilities");
        if (((NetworkChangeCallback) this.state.callback) != null && ((NetworkTracker) this.state.state).update(network, NetworkMonitor.hasRequiredCapabilities(networkCapabilities))) {
            ((kotlin.jvm.functions.Function0) this.state.onChange).invoke();
        }
    }

    @Override
    public final void onLost(Network network) {
        boolean changed;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(network, "network");
        if (((NetworkChangeCallback) this.state.callback) != null) {
            NetworkTracker networkTracker = (NetworkTracker) this.state.state;
            // Removal and recompute run together under the tracker's lock, so no other code
            // synchronized on the tracker runs between them. onChange runs only after the lock is
            // released.
            synchronized (networkTracker) {
                networkTracker.networks.remove(network);
                changed = networkTracker.recompute();
            }
            if (changed) {
                ((kotlin.jvm.functions.Function0) this.state.onChange).invoke();
            }
        }
    }
}
