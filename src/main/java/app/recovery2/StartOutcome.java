/*
 * Immutable RecoveryOutcome that wraps one RecoveryAttempt. Equality and hashing delegate to the
 * attempt, so two outcomes match only when number, trigger, evidence, key and start time all
 * match.
 */
package app.recovery2;

public final class StartOutcome implements RecoveryOutcome {
    public final RecoveryAttempt attempt;

    public StartOutcome(RecoveryAttempt attempt) {
        this.attempt = attempt;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof StartOutcome) {
            StartOutcome other = (StartOutcome) o;
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.attempt, other.attempt)) {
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
        return this.attempt.hashCode();
    }

    public String toString() {
        return "Start(attempt=" + this.attempt + ")";
    }
}
