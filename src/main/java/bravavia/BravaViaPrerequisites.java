/*
 * Immutable snapshot of the four conditions that gate sensing and locking, built by
 * getPrerequisites and compared by value.
 */
package bravavia;

import hashing.HashUtils;

/** Snapshot of whether all lock-screen requirements are satisfied. */
public final class BravaViaPrerequisites {
    public final boolean secure;
    public final boolean admin;
    public final boolean sensor;
    public final boolean unlocked;

    public BravaViaPrerequisites(boolean secure, boolean admin, boolean sensor, boolean unlocked) {
        this.secure = secure;
        this.admin = admin;
        this.sensor = sensor;
        this.unlocked = unlocked;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BravaViaPrerequisites)) {
            return false;
        }
        BravaViaPrerequisites other = (BravaViaPrerequisites) o;
        // Two snapshots are equal only when all four flags match.
        if (secure != other.secure) {
            return false;
        }
        if (admin != other.admin) {
            return false;
        }
        if (sensor != other.sensor) {
            return false;
        }
        return unlocked == other.unlocked;
    }

    @Override
    public final int hashCode() {
        // The flags are folded through HashUtils.combine with factor 31, and unlocked is added
        // last; equal snapshots hash alike, as equals needs.
        int hash = HashUtils.combine(HashUtils.combine(Boolean.hashCode(secure) * 31, 31, admin), 31, sensor);
        return Boolean.hashCode(unlocked) + hash;
    }

    @Override
    public final String toString() {
        return "BravaViaPrerequisites(secure=" + secure + ", admin=" + admin + ", sensor=" + sensor + ", unlocked=" + unlocked + ")";
    }
}
