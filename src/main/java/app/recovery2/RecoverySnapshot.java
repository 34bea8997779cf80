/*
 * A point-in-time view of recovery: its tunnel recovery state, the epoch time of the next attempt
 * when one is set, and a count named directToday.
 */
package app.recovery2;

import app.tunnel.RecoveryState;
import kotlin.jvm.internal.Intrinsics;

public final class RecoverySnapshot {
    public final RecoveryState phase;
    /**
     * Nullable; equals compares it by value and hashCode counts null as 0.
     */
    public final Long nextAttemptEpochMs;
    public final int directToday;

    public RecoverySnapshot(RecoveryState phase, Long nextAttemptEpochMs, int directToday) {
        this.phase = phase;
        this.nextAttemptEpochMs = nextAttemptEpochMs;
        this.directToday = directToday;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecoverySnapshot)) return false;
        RecoverySnapshot recoverySnapshot = (RecoverySnapshot) o;
        if (this.phase != recoverySnapshot.phase) return false;
        if (!Intrinsics.areEqual(this.nextAttemptEpochMs, recoverySnapshot.nextAttemptEpochMs)) return false;
        if (this.directToday != recoverySnapshot.directToday) return false;
        return true;
    }

    public int hashCode() {
        // Example: with phase hash h, no next attempt and directToday 2, the result is
        // (h*31+0)*31+2 = 961h+2.
        return (((this.phase.hashCode() * 31) + (this.nextAttemptEpochMs == null ? 0 : this.nextAttemptEpochMs.hashCode())) * 31) + this.directToday;
    }

    public String toString() {
        return "RecoverySnapshot(phase=" + this.phase + ", nextAttemptEpochMs=" + this.nextAttemptEpochMs + ", directToday=" + this.directToday + ")";
    }
}
