package app.recovery;

import app.recovery2.RecoveryAttempt;
import app.vpn.bridge.Handler2;

/**
 * Runs one planned recovery attempt on the recovery dispatcher (kind 0): the attempt goes to the
 * recovery handler as a first try (not yet retried with a fresh key), and outcome is completed when
 * the attempt ends.
 */
public final class AttemptTask implements Runnable {
    public final RecoveryHandler handler;
    public final RecoveryAttempt attempt;
    public final Handler2 outcome;
    public final int kind;

    public AttemptTask(RecoveryHandler handler, RecoveryAttempt attempt, Handler2 outcome, int kind) {
        this.handler = handler;
        this.attempt = attempt;
        this.outcome = outcome;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.handler.attemptRecovery(new TaggedHolder(this.attempt, this.outcome, false, null));
    }
}
