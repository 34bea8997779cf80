/*
 * Immutable pair of a TransportConfig and the PusherTransport built for it, compared by value. Two
 * entries are equal only when both parts are equal, and the hash mixes both parts, so entries can
 * serve as hash-map keys.
 */
package app.transport;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigEntry {
    public final TransportConfig config;
    public final PusherTransport transport;

    public ConfigEntry(final TransportConfig config, final PusherTransport transport) {
        this.config = config;
        this.transport = transport;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfigEntry)) {
            return false;
        }
        final ConfigEntry configEntry = (ConfigEntry)o;
        if (!Intrinsics.areEqual(this.config, configEntry.config)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.transport, configEntry.transport)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Config hash times 31 plus transport hash. Both parts must be non-null here, because
        // hashCode is called on each.
        return this.transport.hashCode() + this.config.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "Entry(config=" + this.config + ", transport=" + this.transport + ")";
    }
}
