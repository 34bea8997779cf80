/*
 * Value pair of two nullable flags, alwaysOn and lockdown, compared and hashed by content.
 * DEFAULT, with both flags null, is what VpnPlugin stores when no tunnel service runs.
 */
package app.tunnel;

import kotlin.jvm.internal.Intrinsics;

public final class PlatformStatus {
    public static final PlatformStatus DEFAULT = new PlatformStatus(null, null);
    public final Boolean alwaysOn;
    public final Boolean lockdown;

    public PlatformStatus(Boolean alwaysOn, Boolean lockdown) {
        this.alwaysOn = alwaysOn;
        this.lockdown = lockdown;
    }

    /**
     * Intrinsics.areEqual makes null equal only to null, so DEFAULT equals any other instance
     * built with two nulls.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean z = true;
        if (this != obj) {
            if (!(obj instanceof PlatformStatus)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.alwaysOn, ((PlatformStatus) obj).alwaysOn)) {
                return false;
            }
            PlatformStatus platformStatus = (PlatformStatus) obj;
            if (!Intrinsics.areEqual(this.lockdown, platformStatus.lockdown)) {
                return false;
            }
        }
        return z;
    }

    /**
     * A null flag counts as 0. Example: alwaysOn=true (hash 1231) and lockdown=null give 1231*31+0
     * = 38161.
     */
    @Override
    public final int hashCode() {
        Boolean alwaysOn = this.alwaysOn;
        int lockdownHash = 0;
        int hash = (alwaysOn == null ? 0 : alwaysOn.hashCode()) * 31;
        Boolean lockdown = this.lockdown;
        if (lockdown != null) {
            lockdownHash = lockdown.hashCode();
        }
        return hash + lockdownHash;
    }

    @Override
    public final String toString() {
        Boolean alwaysOn = this.alwaysOn;
        Boolean lockdown = this.lockdown;
        return "PlatformStatus(alwaysOn=" + alwaysOn + ", lockdown=" + lockdown + ")";
    }
}
