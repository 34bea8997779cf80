/*
 * Keeps an availability flag for each network and reports whether the combined answer, "any
 * network available", has changed. Both update and merge write the map and then call recompute
 * under the instance lock; recompute stores the combined flag and when it last changed.
 */
package app.tunnel;

import android.net.Network;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkTracker {
    public boolean changed;
    public boolean lastAvailable;
    public long lastChangedAt;
    public final LinkedHashMap networks;

    public NetworkTracker() {
        CurrentTimeSource2 clock = CurrentTimeSource2.CURRENT_TIME_MILLIS;
        this.networks = new LinkedHashMap();
    }

    /**
     * Returns true on the first call, because changed starts false, and afterwards only when the
     * any-available result flips. Example: A=false gives true (first call), adding B=true gives
     * true (a flip), then A=true gives false.
     */
    public final boolean recompute() {
        Iterable values = this.networks.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        boolean anyAvailable = false;
        if (!((Collection) values).isEmpty()) {
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                Boolean value = (Boolean) iterator.next();
                Intrinsics.checkNotNull(value);
                if (value.booleanValue()) {
                    anyAvailable = true;
                    break;
                }
            }
        }
        if (!this.changed || anyAvailable != this.lastAvailable) {
            this.changed = true;
            this.lastAvailable = anyAvailable;
            // lastChangedAt moves only on calls that return true.
            this.lastChangedAt = ((Number) CurrentTimeSource2.CURRENT_TIME_MILLIS.invoke()).longValue();
            return true;
        }
        return false;
    }

    public final synchronized boolean update(Network network, boolean available) {
        Intrinsics.checkNotNullParameter(network, "key");
        this.networks.put(network, Boolean.valueOf(available));
        return recompute();
    }

    public final synchronized Boolean merge(Map initial) {
        if (initial == null) {
            return null;
        }
        Iterator iterator = initial.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Boolean value = (Boolean) entry.getValue();
            // A null value throws here before it reaches the map; putIfAbsent keeps any state that
            // update has already recorded for that network.
            value.getClass();
            this.networks.putIfAbsent(key, value);
        }
        return Boolean.valueOf(recompute());
    }
}
