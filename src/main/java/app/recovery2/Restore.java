/*
 * Restore is the WatchdogEvent for resuming from a cached ACTIVE status. It holds only the
 * nullable time the tunnel was last healthy; the ACTIVE status is fixed, not stored.
 */
package app.recovery2;

import java.util.Objects;

/** Restore from a cached ACTIVE status. */
public final class Restore implements WatchdogEvent {
    public final Long lastHealthyEpochMs;

    public Restore(Long lastHealthyEpochMs) {
        this.lastHealthyEpochMs = lastHealthyEpochMs;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Restore)) {
                return false;
            }
            Restore other = (Restore) o;
            if (!Objects.equals(this.lastHealthyEpochMs, other.lastHealthyEpochMs)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The seed uses the constant ACTIVE's hash. Enum.hashCode is identity-based, so this value
        // may differ between JVM runs but stays fixed within one.
        int result = PlacementStatus.ACTIVE.hashCode() * 31;
        Long lastHealthy = this.lastHealthyEpochMs;
        return result + (lastHealthy == null ? 0 : lastHealthy.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Restore(cachedStatus=");
        // cachedStatus is always printed as ACTIVE.
        sb.append(PlacementStatus.ACTIVE);
        sb.append(", lastHealthyEpochMs=");
        sb.append(this.lastHealthyEpochMs);
        sb.append(")");
        return sb.toString();
    }
}
