/*
 * Keeps a tracker of networks that have INTERNET and NOT_VPN, each flagged with whether it is also
 * VALIDATED. start registers a NetworkChangeCallback for such networks, seeds the tracker from a
 * one-off scan of all current networks, and calls onChange if merging that scan reports a change.
 * stop unregisters the callback and resets the tracker. currentSnapshot and findUnderlyingNetwork
 * read the tracker only while holding its lock. A non-null callback field marks the monitor as
 * started.
 */
package app.vpn2;

import kotlin.Function;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.util.Log;

import kotlinx.coroutines.CoroutineScope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.tunnel.CurrentTimeSource2;
import app.tunnel.NetworkChangeCallback;
import app.tunnel.NetworkTracker;
import app.tunnel.Snapshot;

// Tracks the networks that reach the internet outside the VPN and reports the
// underlying network. start and stop are synchronized; the tracker's own state is
// guarded by locking the tracker.
public final class NetworkMonitor {

    /**
     * Typed as Function so either constructor can fill it; start casts it to Function0 before
     * calling it.
     */
    public final Function onChange;
    public final Object state;
    public final Object connectivity;

    /**
     * Set before registration and cleared again if registration fails, so a later start can retry.
     */
    public volatile Object callback;

    public NetworkMonitor(VpnService vpnService, Function0 onChange) {
        this.onChange = onChange;
        // getSystemService can return null; start then logs and does nothing.
        this.connectivity = (ConnectivityManager) vpnService.getApplicationContext().getSystemService(ConnectivityManager.class);
        CurrentTimeSource2 timeSource = CurrentTimeSource2.CURRENT_TIME_MILLIS;
        this.state = new NetworkTracker();
    }

    /**
     * Maps each INTERNET, non-VPN network to its validated flag, e.g. validated cellular,
     * unvalidated Wi-Fi and the VPN itself give {cellular=true, Wi-Fi=false}. On any exception it
     * logs and returns null.
     */
    public static Map snapshotNetworks(ConnectivityManager connectivityManager) {
        try {
            Network[] allNetworks = connectivityManager.getAllNetworks();
            Intrinsics.checkNotNullExpressionValue(allNetworks, "getAllNetworks(...)");
            ArrayList arrayList = new ArrayList();
            for (Network network : allNetworks) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                Pair entry;
                // Null capabilities mean the network vanished mid-scan, so it is skipped.
                if (networkCapabilities == null || !networkCapabilities.hasCapability(12) || !networkCapabilities.hasCapability(15)) {
                    entry = null;
                } else {
                    entry = new Pair(network, hasRequiredCapabilities(networkCapabilities));
                }
                if (entry != null) {
                    arrayList.add(entry);
                }
            }
            // toMap keeps the scan order; if a network appeared twice, the later pair would win.
            return MapsKt.toMap(arrayList);
        } catch (Exception e) {
            Log.w("ArxNetworkMonitor", "could not list the current networks", e);
            return null;
        }
    }

    // INTERNET (12), NOT_VPN (15) and VALIDATED (16).
    public static boolean hasRequiredCapabilities(NetworkCapabilities networkCapabilities) {
        return networkCapabilities.hasCapability(12) && networkCapabilities.hasCapability(15) && networkCapabilities.hasCapability(16);
    }

    public Snapshot currentSnapshot() {
        NetworkTracker state = (NetworkTracker) this.state;
        Snapshot snapshot;
        synchronized (state) {
            // Both values are read under one lock so they come from the same update; the result
            // stays null until the tracker records a change.
            snapshot = state.changed ? new Snapshot(state.lastAvailable, state.lastChangedAt) : null;
        }
        return snapshot;
    }

    public synchronized void start() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.connectivity;
        if (connectivityManager == null) {
            Log.w("ArxNetworkMonitor", "no ConnectivityManager; underlying network stays unknown");
            return;
        }
        if (this.callback != null) {
            return; // Already started.
        }
        // INTERNET (12) and NOT_VPN (15): networks that reach the internet other than the VPN itself.
        NetworkRequest REQUEST = new NetworkRequest.Builder().addCapability(12).addCapability(15).build();
        NetworkChangeCallback callback = new NetworkChangeCallback(this, connectivityManager);
        this.callback = callback;
        try {
            connectivityManager.registerNetworkCallback(REQUEST, callback);
        } catch (Exception e) {
            Log.w("ArxNetworkMonitor", "could not register the network callback", e);
            this.callback = null;
            return;
        }
        // Seed the tracker with the networks that are already up.
        NetworkTracker state = (NetworkTracker) this.state;
        // Only an explicit TRUE from merge fires onChange; null or false do not.
        Boolean bool = state.merge(snapshotNetworks(connectivityManager));
        if (bool != null && bool.booleanValue()) {
            ((Function0) this.onChange).invoke();
        }
    }

    public synchronized void stop() {
        NetworkChangeCallback callback = (NetworkChangeCallback) this.callback;
        if (callback == null) {
            return; // Already stopped.
        }
        // Cleared first so the monitor counts as stopped even if unregistering throws.
        this.callback = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) this.connectivity;
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(callback);
            }
        } catch (Exception e) {
            Log.w("ArxNetworkMonitor", "could not unregister the network callback", e);
        }
        NetworkTracker state = (NetworkTracker) this.state;
        // The reset makes currentSnapshot return null and findUnderlyingNetwork find nothing until
        // new data arrives.
        synchronized (state) {
            state.networks.clear();
            state.changed = false;
            state.lastAvailable = false;
            state.lastChangedAt = 0L;
        }
    }

    // First tracked network whose capabilities include VALIDATED, or null.
    public Network findUnderlyingNetwork() {
        NetworkTracker state = (NetworkTracker) this.state;
        List list;
        synchronized (state) {
            LinkedHashMap networks = state.networks;
            // The filter builds a copy under the lock, so callers never iterate the live map, e.g.
            // {Wi-Fi=false, cellular=true} yields [cellular].
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) networks.entrySet()) {
                if (((Boolean) entry.getValue()).booleanValue()) {
                    linkedHashMap.put(entry.getKey(), entry.getValue());
                }
            }
            list = CollectionsKt.toList((Iterable) linkedHashMap.keySet());
        }
        // The choice follows the tracker's insertion order, and the pick happens after the lock is
        // released.
        return (Network) CollectionsKt.firstOrNull(list);
    }

    /**
     * Fills the three fields straight from the arguments, using a plain new Object as state rather
     * than a NetworkTracker, and leaves callback null.
     */
    public NetworkMonitor(Function1 block, CoroutineScope value) {
        this.onChange = block;
        this.connectivity = value;
        this.state = new Object();
    }
}
