package pending;

/**
 * A recovery trigger waiting for the next watchdog pass: the trigger (an
 * app.recovery2.RecoveryTrigger), when it was queued, and the attempt it is for.
 */
public final class PendingTrigger {
    public final Object trigger;
    public final long createdAtMs;
    public final int attempt;

    public PendingTrigger(Object trigger, long createdAtMs, int attempt) {
        this.trigger = trigger;
        this.createdAtMs = createdAtMs;
        this.attempt = attempt;
    }

    @Override
    public final String toString() {
        return "PendingTrigger(trigger=" + trigger + ", createdAtMs=" + createdAtMs + ", attempt=" + attempt + ")";
    }
}
