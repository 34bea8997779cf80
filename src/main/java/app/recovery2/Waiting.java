/*
 * A pending recovery that waits until the given attempt time; equality and hashing use that time
 * alone.
 */
package app.recovery2;

public final class Waiting implements RecoveryPending {
    public final long nextAttemptMs;

    public Waiting(long nextAttemptMs) {
        this.nextAttemptMs = nextAttemptMs;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Waiting)) return false;
        Waiting waiting = (Waiting) o;
        if (this.nextAttemptMs != waiting.nextAttemptMs) return false;
        return true;
    }

    public int hashCode() {
        // Folds the high 32 bits into the low ones, so a small value such as 1000 hashes to 1000.
        return Long.hashCode(this.nextAttemptMs);
    }

    public String toString() {
        return "Waiting(nextAttemptMs=" + this.nextAttemptMs + ")";
    }
}
