/*
 * Value pairing a state string with an optional region name.
 */
package app.homewidget;

import app.dispatch.MasterKeys;

import kotlin.jvm.internal.Intrinsics;

public final class VpnSection {
    public final String region;
    public final String state;

    public VpnSection(String state, String region) {
        this.state = state;
        this.region = region;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VpnSection)) {
            return false;
        }
        VpnSection vpnSection = (VpnSection) obj;
        return Intrinsics.areEqual(this.state, vpnSection.state) && Intrinsics.areEqual(this.region, vpnSection.region);
    }

    public final int hashCode() {
        // state is dereferenced directly and must be non-null. A null region adds 0, so the hash
        // is state.hashCode() × 31 plus the region's hash.
        int iHashCode = this.state.hashCode() * 31;
        String regionName = this.region;
        return iHashCode + (regionName == null ? 0 : regionName.hashCode());
    }

    public final String toString() {
        // Formats as VpnSection(state=..., region=...) through MasterKeys.
        return MasterKeys.formatStrings("VpnSection(state=", this.state, ", region=", this.region, ")");
    }
}
