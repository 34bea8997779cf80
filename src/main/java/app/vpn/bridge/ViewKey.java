/*
 * Value key pairing a placement id, which may be null, with a configuration generation; two keys
 * are equal only when both parts match, and hashCode combines the same two parts.
 */
package app.vpn.bridge;

import kotlin.jvm.internal.Intrinsics;

public final class ViewKey {
    public final String placementId;
    public final long configGeneration;

    public ViewKey(String placementId, long configGeneration) {
        this.placementId = placementId;
        this.configGeneration = configGeneration;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ViewKey)) {
            return false;
        }
        ViewKey other = (ViewKey) o;
        if (!Intrinsics.areEqual(placementId, other.placementId)) {
            return false;
        }
        return configGeneration == other.configGeneration;
    }

    @Override
    public final int hashCode() {
        String placementId = this.placementId;
        // A null id hashes as 0. Example: id null, generation 5 gives 0 * 31 + Long.hashCode(5) =
        // 5.
        int i = (placementId == null ? 0 : placementId.hashCode()) * 31;
        return Long.hashCode(configGeneration) + i;
    }

    @Override
    public final String toString() {
        return "ViewKey(placementId=" + placementId + ", configGeneration=" + configGeneration + ")";
    }
}
