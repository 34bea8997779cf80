package com.obmefen.flutter_callkit_incoming

/**
 * Decides whether an incoming call whose ringing notification was removed
 * should be re-posted, ignored, or reported as a call timeout.
 *
 * Pure logic: no Android dependencies, so it is unit-testable in isolation.
 * A removal that lands within [TIMEOUT_TOLERANCE_MS] of the deadline is
 * treated as a timeout rather than re-posted.
 */
object IncomingRingRemovalPolicy {

    /** How many times we re-post before giving up and reporting a timeout. */
    const val MAX_REPOSTS = 3

    /**
     * A cancel arriving more than this long after the last ringing post is
     * treated as a timeout rather than re-posted.
     */
    const val SYSTEM_REMOVAL_WINDOW_MS = 2_000L

    /**
     * Tolerance window before the call timeout. Removals in this window must
     * NOT repost.
     */
    const val TIMEOUT_TOLERANCE_MS = 5_000L

    sealed class Decision {
        /** Still within the timeout, but the call is no longer ringing, so
         * nothing is re-posted or reported. */
        object Ignore : Decision()

        /** Re-post with the given remaining timeout. */
        data class Repost(val remainingMs: Long) : Decision()

        /** Report the call as timed out. */
        object TimedOut : Decision()
    }

    /**
     * @param startedAtMs  when the call started ringing
     * @param lastRingAtMs  last time we posted the ringing notification
     * @param timeoutMs  original call timeout in ms (non-positive values count as timed out)
     * @param nowMs  current wall-clock time
     * @param repostCount  how many times we already re-posted for this call session
     * @param isRinging  whether the call is still ringing
     */
    fun decide(
        startedAtMs: Long,
        lastRingAtMs: Long,
        timeoutMs: Long,
        nowMs: Long,
        repostCount: Int,
        isRinging: Boolean,
    ): Decision {
        // Zero or negative values count as unset and never repost.
        if (startedAtMs <= 0L || lastRingAtMs <= 0L || timeoutMs <= 0L) {
            return Decision.TimedOut
        }
        val elapsed = nowMs - startedAtMs
        // With a 30000 ms timeout this fires from 25000 ms elapsed. A timeout of 5000 ms or less
        // times out at once.
        if (elapsed >= timeoutMs - TIMEOUT_TOLERANCE_MS) {
            return Decision.TimedOut
        }
        // Checked after the deadline, so a stopped ring past it still reports a timeout.
        if (!isRinging) return Decision.Ignore
        if (nowMs - lastRingAtMs > SYSTEM_REMOVAL_WINDOW_MS) {
            return Decision.TimedOut
        }
        // Counts 0 to 2 still repost, so at most three reposts.
        if (repostCount >= MAX_REPOSTS) {
            return Decision.TimedOut
        }
        // Only elapsed is clamped, so a clock that stepped backwards yields the full timeout,
        // never more. With a 30000 ms timeout and 12000 ms elapsed this reposts with 18000 ms.
        return Decision.Repost(remainingMs = timeoutMs - elapsed.coerceAtLeast(0L))
    }
}
