/*
 * Immutable policy made of integer thresholds, a backoff list and probe URLs. normalized checks
 * the fields in a fixed order and swaps each out-of-range value through copy$default, which
 * rebuilds the object with a bitmask choosing which fields to keep. profile simply returns
 * normalized.
 */
package app.recovery2;

import java.util.List;

public final class RecoveryPolicyConfig {
    /**
     * Declared before DEFAULT so the list already exists when DEFAULT's initializer reads it; in
     * the reverse order DEFAULT would receive null and fail the constructor's null check.
     */
    public static final List<Integer> DEFAULT_BACKOFF_S = kotlin.collections.CollectionsKt.listOf(
            new Integer[]{120, 300, 600, 1200, 2400, 3600});

    /**
     * Each value here matches the fallback copy$default uses, and all of them pass normalized's
     * checks, so normalizing DEFAULT returns the same instance.
     */
    public static final RecoveryPolicyConfig DEFAULT = new RecoveryPolicyConfig(
            200,
            260,
            600,
            DEFAULT_BACKOFF_S,
            30,
            kotlin.collections.CollectionsKt.emptyList(),
            2_592_000);

    public final int suspectAfterS;
    public final int staleAfterS;
    public final int directRecoveryAfterS;
    public final List<Integer> directBackoffS;
    public final int maxDirectPerDay;
    public final List<String> probeUrls;
    public final int parkAfterS;

    public RecoveryPolicyConfig(int suspectAfterS, int staleAfterS,
                                int directRecoveryAfterS,
                                List<Integer> directBackoffS,
                                int maxDirectPerDay,
                                List<String> probeUrls,
                                int parkAfterS) {
        // Only the two lists are null-checked; the integer fields accept any value until
        // normalized repairs them.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(directBackoffS, "directBackoffS");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(probeUrls, "probeUrls");
        this.suspectAfterS = suspectAfterS;
        this.staleAfterS = staleAfterS;
        this.directRecoveryAfterS = directRecoveryAfterS;
        this.directBackoffS = directBackoffS;
        this.maxDirectPerDay = maxDirectPerDay;
        this.probeUrls = probeUrls;
        this.parkAfterS = parkAfterS;
    }

    /** The policy the recovery scheduler works with: this one with out-of-range values repaired. */
    public RecoveryPolicyConfig profile() {
        return normalized();
    }

    /** Replaces out-of-range values with the defaults. */
    public RecoveryPolicyConfig normalized() {
        RecoveryPolicyConfig current = this;
        // Below 150 the suspect value resets to 200, because mask 126 clears only bit 1.
        if (current.suspectAfterS < 150) {
            current = copy$default(current, 0, null, 126);
        }
        // Runs after the suspect repair, so stale is compared with the repaired value. Stale takes
        // the larger of 260 and suspect + 60: suspect 100 with stale 150 becomes 200 and 260, and
        // suspect 250 with stale 250 gives stale 310.
        if (current.staleAfterS <= current.suspectAfterS) {
            current = copy$default(current, Math.max(260, current.suspectAfterS + 60), null, 125);
        }
        if (current.directRecoveryAfterS < 300) {
            current = copy$default(current, 0, null, 123);
        }
        List<Integer> backoff = current.directBackoffS;
        // An empty list, or any single entry under 60, replaces the whole list with
        // DEFAULT_BACKOFF_S; for example [120, 30] becomes the six default steps.
        boolean invalidBackoff = backoff.isEmpty();
        for (Integer seconds : backoff) {
            if (seconds.intValue() < 60) {
                invalidBackoff = true;
                break;
            }
        }
        if (invalidBackoff) {
            current = copy$default(current, 0, DEFAULT_BACKOFF_S, 119);
        }
        // Values outside 1 to 48 fall back to 30, because mask 111 clears bit 16.
        if (current.maxDirectPerDay < 1 || current.maxDirectPerDay > 48) {
            current = copy$default(current, 0, null, 111);
        }
        // Zero or a negative value becomes 2_592_000, because mask 63 clears bit 64.
        if (current.parkAfterS <= 0) {
            current = copy$default(current, 0, null, 63);
        }
        // Returns this when nothing needed repair; otherwise it returns the last copy, which holds
        // every repair made above.
        return current;
    }

    // A set bit in mask keeps the policy's value; a clear bit takes the argument or the default.
    public static RecoveryPolicyConfig copy$default(
            RecoveryPolicyConfig policy, int staleAfterS, List<Integer> directBackoffS, int mask) {
        // Bits 1, 2, 4, 8, 16 and 64 select suspect, stale, directRecovery, backoff, maxPerDay and
        // parkAfter. The staleAfterS and directBackoffS arguments are used only when their bit is
        // clear, and probeUrls always comes from policy.
        int suspect = (mask & 1) != 0 ? policy.suspectAfterS : 200;
        int stale = (mask & 2) != 0 ? policy.staleAfterS : staleAfterS;
        int directRecovery = (mask & 4) != 0 ? policy.directRecoveryAfterS : 600;
        List<Integer> backoff = (mask & 8) != 0 ? policy.directBackoffS : directBackoffS;
        int maxPerDay = (mask & 16) != 0 ? policy.maxDirectPerDay : 30;
        List<String> urls = policy.probeUrls;
        int parkAfter = (mask & 64) != 0 ? policy.parkAfterS : 2_592_000;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(backoff, "directBackoffS");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(urls, "probeUrls");
        RecoveryPolicyConfig copy = new RecoveryPolicyConfig(
                suspect,
                stale,
                directRecovery,
                backoff,
                maxPerDay,
                urls,
                parkAfter);
        return copy;
    }

    public int hashCode() {
        // Standard 31-multiplier hash over the seven fields in declaration order, with lists
        // hashed element by element, consistent with equals.
        return (((((((((((Integer.hashCode(this.suspectAfterS) * 31)
                + Integer.hashCode(this.staleAfterS)) * 31)
                + Integer.hashCode(this.directRecoveryAfterS)) * 31)
                + this.directBackoffS.hashCode()) * 31)
                + Integer.hashCode(this.maxDirectPerDay)) * 31)
                + this.probeUrls.hashCode()) * 31)
                + Integer.hashCode(this.parkAfterS);
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof RecoveryPolicyConfig) {
            RecoveryPolicyConfig other = (RecoveryPolicyConfig) o;
            if (this.suspectAfterS == other.suspectAfterS
                    && this.staleAfterS == other.staleAfterS
                    && this.directRecoveryAfterS == other.directRecoveryAfterS
                    && kotlin.jvm.internal.Intrinsics.areEqual(this.directBackoffS, other.directBackoffS)
                    && this.maxDirectPerDay == other.maxDirectPerDay
                    && kotlin.jvm.internal.Intrinsics.areEqual(this.probeUrls, other.probeUrls)
                    && this.parkAfterS == other.parkAfterS) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public String toString() {
        return "RecoveryPolicyConfig(suspectAfterS=" + this.suspectAfterS + ", staleAfterS=" + this.staleAfterS + ", directRecoveryAfterS=" + this.directRecoveryAfterS + ", directBackoffS=" + this.directBackoffS + ", maxDirectPerDay=" + this.maxDirectPerDay + ", probeUrls=" + this.probeUrls + ", parkAfterS=" + this.parkAfterS + ")";
    }
}
