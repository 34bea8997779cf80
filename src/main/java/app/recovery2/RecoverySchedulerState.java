/*
 * Immutable record of a recovery scheduler's bookkeeping: attempt times, attempts in the current
 * episode, when the next attempt may start, when the attempt in flight began, a backoff block, an
 * exhaustion latch and when the episode started. New states are made through copy, which keeps
 * every field whose mask bit is set and replaces the rest, so a caller changes only the fields it
 * names.
 */
package app.recovery2;

import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class RecoverySchedulerState {
    /**
     * copy rejects a null list here before building the new state.
     */
    public final List attemptTimesMs;
    public final int episodeAttempts;
    public final Long nextEligibleMs;
    public final Long inFlightSinceMs;
    public final BackoffBlock block;
    public final boolean exhaustedLatch;
    public final Long episodeStartedMs;

    public RecoverySchedulerState(List attemptTimesMs, int episodeAttempts, Long nextEligibleMs, Long inFlightSinceMs, BackoffBlock block, boolean exhaustedLatch, Long episodeStartedMs) {
        this.attemptTimesMs = attemptTimesMs;
        this.episodeAttempts = episodeAttempts;
        this.nextEligibleMs = nextEligibleMs;
        this.inFlightSinceMs = inFlightSinceMs;
        this.block = block;
        this.exhaustedLatch = exhaustedLatch;
        this.episodeStartedMs = episodeStartedMs;
    }

    /**
     * Starting state: no attempts recorded, zero episode attempts, no pending times or block,
     * latch cleared.
     */
    public RecoverySchedulerState() {
        this(EmptyList.INSTANCE, 0, null, null, null, false, null);
    }

    /** Builds a copy; every field whose bit is set in mask is taken from state instead of the matching argument. */
    public static RecoverySchedulerState copy(RecoverySchedulerState state, List attemptTimesMs, int episodeAttempts, Long nextEligibleMs, Long inFlightSinceMs, BackoffBlock block, boolean exhaustedLatch, Long episodeStartedMs, int mask) {
        // Bits map to fields in declaration order: 1 attemptTimesMs, 2 episodeAttempts, 4
        // nextEligibleMs, 8 inFlightSinceMs, 16 block, 32 exhaustedLatch, 64 episodeStartedMs;
        // mask 127 gives an equal copy, and mask 123 (all bits but 4) replaces only
        // nextEligibleMs.
        List newAttemptTimesMs = (mask & 1) != 0 ? state.attemptTimesMs : attemptTimesMs;
        int newEpisodeAttempts = (mask & 2) != 0 ? state.episodeAttempts : episodeAttempts;
        Long newNextEligibleMs = (mask & 4) != 0 ? state.nextEligibleMs : nextEligibleMs;
        Long newInFlightSinceMs = (mask & 8) != 0 ? state.inFlightSinceMs : inFlightSinceMs;
        BackoffBlock newBlock = (mask & 16) != 0 ? state.block : block;
        boolean newExhaustedLatch = (mask & 32) != 0 ? state.exhaustedLatch : exhaustedLatch;
        Long newEpisodeStartedMs = (mask & 64) != 0 ? state.episodeStartedMs : episodeStartedMs;
        // Checked after the mask is applied, so a null attemptTimesMs argument is accepted when
        // bit 1 keeps the state's list.
        Intrinsics.checkNotNullParameter(newAttemptTimesMs, "attemptTimesMs");
        return new RecoverySchedulerState(newAttemptTimesMs, newEpisodeAttempts, newNextEligibleMs, newInFlightSinceMs, newBlock, newExhaustedLatch, newEpisodeStartedMs);
    }

    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof RecoverySchedulerState)) return false;
        RecoverySchedulerState other = (RecoverySchedulerState) obj;
        if (!Intrinsics.areEqual(this.attemptTimesMs, other.attemptTimesMs)) return false;
        if (this.episodeAttempts != other.episodeAttempts) return false;
        if (!Intrinsics.areEqual(this.nextEligibleMs, other.nextEligibleMs)) return false;
        if (!Intrinsics.areEqual(this.inFlightSinceMs, other.inFlightSinceMs)) return false;
        // The block is compared by reference, while the boxed times above are compared by value.
        if (this.block != other.block) return false;
        if (this.exhaustedLatch != other.exhaustedLatch) return false;
        if (!Intrinsics.areEqual(this.episodeStartedMs, other.episodeStartedMs)) return false;
        return true;
    }

    public final int hashCode() {
        int result = ((this.attemptTimesMs.hashCode() * 31 + this.episodeAttempts) * 31) + (this.nextEligibleMs == null ? 0 : this.nextEligibleMs.hashCode());
        int result2 = (result * 31) + (this.inFlightSinceMs == null ? 0 : this.inFlightSinceMs.hashCode());
        int result3 = (result2 * 31) + (this.block == null ? 0 : this.block.hashCode());
        // The latch hashes as 1231 or 1237, the values Boolean.hashCode uses, so the result
        // matches a field-by-field 31-multiplier fold with nulls as 0.
        return (((result3 * 31) + (this.exhaustedLatch ? 1231 : 1237)) * 31) + (this.episodeStartedMs != null ? this.episodeStartedMs.hashCode() : 0);
    }

    public final String toString() {
        return "RecoverySchedulerState(attemptTimesMs=" + this.attemptTimesMs + ", episodeAttempts=" + this.episodeAttempts + ", nextEligibleMs=" + this.nextEligibleMs + ", inFlightSinceMs=" + this.inFlightSinceMs + ", block=" + this.block + ", exhaustedLatch=" + this.exhaustedLatch + ", episodeStartedMs=" + this.episodeStartedMs + ")";
    }
}
