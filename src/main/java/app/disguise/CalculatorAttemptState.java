/*
 * Immutable pair of a failed-attempt count and the earliest time the next attempt may run. It is
 * compared by value so verify can tell whether a recomputed state differs from the stored one and
 * needs writing.
 */
package app.disguise;

public final class CalculatorAttemptState {
    
    public final int failures;
    
    /**
     * Uses the same clock as verify's now; 0, as written by configure, never blocks an attempt.
     */
    public final long nextAt;
    
    public CalculatorAttemptState(int failures, long nextAt) {
        this.failures = failures;
        this.nextAt = nextAt;
    }
    
    
    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CalculatorAttemptState)) return false;
        CalculatorAttemptState state = (CalculatorAttemptState)object;
        if (this.failures != state.failures) return false;
        if (this.nextAt != state.nextAt) return false;
        return true;
    }
    
    @Override
    public final int hashCode() {
        // Combines the same two fields that equals compares, so equal states hash alike.
        int result = Integer.hashCode(this.failures);
        result = result * 31 + Long.hashCode(this.nextAt);
        return result;
    }
    
    @Override
    public final String toString() {
        return "CalculatorAttemptState(failures=" + this.failures + ", nextAt=" + this.nextAt + ")";
    }
}
