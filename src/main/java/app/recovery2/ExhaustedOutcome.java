/*
 * Immutable RecoveryOutcome that carries a single retryAtMs timestamp. Two instances are equal
 * exactly when the timestamps match, and the string form is labelled Exhausted.
 */
package app.recovery2;

public final class ExhaustedOutcome implements RecoveryOutcome {
    public final long retryAtMs;

    public ExhaustedOutcome(long retryAtMs) {
        this.retryAtMs = retryAtMs;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof ExhaustedOutcome) {
            ExhaustedOutcome other = (ExhaustedOutcome) o;
            if (this.retryAtMs == other.retryAtMs) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public int hashCode() {
        // Long.hashCode folds the upper and lower 32 bits together with XOR, so the full
        // millisecond value affects the hash.
        return Long.hashCode(this.retryAtMs);
    }

    public String toString() {
        return "Exhausted(retryAtMs=" + this.retryAtMs + ")";
    }
}
