/*
 * Immutable snapshot of a default-network route: a network handle, a set of transport constants
 * and an interface name, with equality by value over all three fields.
 */
package app.transport;

import java.util.Set;
import kotlin.jvm.internal.Intrinsics;

public final class Route {
    public final long handle;
    public final Set transports;
    public final String interfaceName;

    public Route(long j, Set set, String str) {
        this.handle = j;
        this.transports = set;
        this.interfaceName = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Route)) {
            return false;
        }
        Route route = (Route) obj;
        return this.handle == route.handle && Intrinsics.areEqual(this.transports, route.transports) && Intrinsics.areEqual(this.interfaceName, route.interfaceName);
    }

    @Override
    public final int hashCode() {
        // Computes (hash(handle) * 31 + hash(transports)) * 31 + hash(interfaceName).
        // interfaceName must be non-null, which NetworkMonitor checks before building a Route.
        return this.interfaceName.hashCode() + ((this.transports.hashCode() + (Long.hashCode(this.handle) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sbG = new StringBuilder("Route(handle=");
        sbG.append(this.handle);
        sbG.append(", transports=");
        sbG.append(this.transports);
        sbG.append(", interfaceName=");
        return sbG.append(this.interfaceName).append(")").toString();
    }
}
