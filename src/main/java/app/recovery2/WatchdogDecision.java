/*
 * Snapshot of a watchdog verdict: the TunnelRoute reached, the list of actions, and the network,
 * handshake, staleness, recovery and health state behind it. Several fields are nullable to mean
 * "not applicable", as their own comments state. All nine fields take part in equals, hashCode and
 * toString, so two decisions are equal only when the verdict, the actions and every piece of
 * context match.
 */
package app.recovery2;

import app.tunnel.TunnelRoute;
import java.util.ArrayList;
import java.util.Objects;

/** The verdict the watchdog reached, with the actions and state it was based on. */
public final class WatchdogDecision {
    public final TunnelRoute verdict;
    /**
     * The actions list is a raw ArrayList kept as passed in. The constructor does not copy it, so
     * later changes by the caller alter this decision's equals and hashCode.
     */
    public final ArrayList actions;
    public final long sinceMs;

    /** Whole seconds since the last handshake; null when there was none. */
    public final Integer handshakeAgeSec;

    /** Whether the phone has an underlying data network. */
    public final boolean underlyingNetwork;

    /** When the stale-verdict clock started; null outside stale. */
    public final Long staleSinceMs;

    /** The trigger of a recovery in flight; null outside recovery. */
    public final RecoveryTrigger recoveryTrigger;

    /** When the tunnel was last healthy; null before the first health. */
    public final Long lastHealthyEpochMs;

    /** Whether the tunnel's health has been verified. */
    public final boolean verified;

    public WatchdogDecision(TunnelRoute verdict, ArrayList actions, long sinceMs, Integer handshakeAgeSec, boolean underlyingNetwork, Long staleSinceMs, RecoveryTrigger recoveryTrigger, Long lastHealthyEpochMs, boolean verified) {
        this.verdict = verdict;
        this.actions = actions;
        this.sinceMs = sinceMs;
        this.handshakeAgeSec = handshakeAgeSec;
        this.underlyingNetwork = underlyingNetwork;
        this.staleSinceMs = staleSinceMs;
        this.recoveryTrigger = recoveryTrigger;
        this.lastHealthyEpochMs = lastHealthyEpochMs;
        this.verified = verified;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WatchdogDecision) {
                WatchdogDecision other = (WatchdogDecision) o;
                // verdict and recoveryTrigger are compared with ==. actions uses ArrayList.equals,
                // which matches element by element in order, so the same actions in another order
                // make two decisions unequal.
                if (this.verdict == other.verdict && this.actions.equals(other.actions) && this.sinceMs == other.sinceMs && Objects.equals(this.handshakeAgeSec, other.handshakeAgeSec) && this.underlyingNetwork == other.underlyingNetwork && Objects.equals(this.staleSinceMs, other.staleSinceMs) && this.recoveryTrigger == other.recoveryTrigger && Objects.equals(this.lastHealthyEpochMs, other.lastHealthyEpochMs) && this.verified == other.verified) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash chain multiplies by 31 after each field and adds the last one, verified,
        // without a final multiply. A nullable field that is null counts as 0.
        int result = this.verdict.hashCode() * 31;
        result = (this.actions.hashCode() + result) * 31;
        result = (result + Long.hashCode(this.sinceMs)) * 31;
        Integer handshakeAge = this.handshakeAgeSec;
        result = (result + (handshakeAge == null ? 0 : handshakeAge.hashCode())) * 31;
        // Boolean.hashCode yields 1231 for true and 1237 for false; for example, underlyingNetwork
        // true adds 1231 before the multiply.
        result = (result + Boolean.hashCode(this.underlyingNetwork)) * 31;
        Long staleSince = this.staleSinceMs;
        result = (result + (staleSince == null ? 0 : staleSince.hashCode())) * 31;
        RecoveryTrigger trigger = this.recoveryTrigger;
        result = (result + (trigger == null ? 0 : trigger.hashCode())) * 31;
        Long lastHealthy = this.lastHealthyEpochMs;
        result = (result + (lastHealthy == null ? 0 : lastHealthy.hashCode())) * 31;
        // If every earlier step sums to r, the result is r + 1231 when verified is true and r +
        // 1237 when it is false.
        return Boolean.hashCode(this.verified) + result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WatchdogDecision(verdict=");
        sb.append(this.verdict);
        sb.append(", actions=");
        sb.append(this.actions);
        sb.append(", sinceMs=");
        sb.append(this.sinceMs);
        sb.append(", handshakeAgeSec=");
        sb.append(this.handshakeAgeSec);
        sb.append(", underlyingNetwork=");
        sb.append(this.underlyingNetwork);
        sb.append(", staleSinceMs=");
        sb.append(this.staleSinceMs);
        sb.append(", recoveryTrigger=");
        sb.append(this.recoveryTrigger);
        sb.append(", lastHealthyEpochMs=");
        sb.append(this.lastHealthyEpochMs);
        sb.append(", verified=");
        sb.append(this.verified);
        sb.append(")");
        return sb.toString();
    }
}
