/*
 * Immutable RecoveryOutcome that holds one untilMs timestamp. It is equal exactly when the
 * timestamps match, is hashed with Long.hashCode and prints as Wait.
 */
package app.recovery2;

public final class WaitOutcome implements RecoveryOutcome {
    public final long untilMs;

    public WaitOutcome(long untilMs) {
        this.untilMs = untilMs;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof WaitOutcome) {
            WaitOutcome other = (WaitOutcome) o;
            if (this.untilMs == other.untilMs) {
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
        return Long.hashCode(this.untilMs);
    }

    public String toString() {
        return "Wait(untilMs=" + this.untilMs + ")";
    }
}
