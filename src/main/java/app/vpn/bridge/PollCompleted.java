/*
 * PollSignal wrapping the PollOutcome of a finished poll.
 */
package app.vpn.bridge;

public final class PollCompleted implements PollSignal {
    public final PollOutcome outcome;

    public PollCompleted(PollOutcome outcome) {
        this.outcome = outcome;
    }
}
