/*
 * Wraps the RecoveryAttempt that has just begun, as a value whose equality and hash come entirely
 * from that attempt.
 */
package app.recovery2;

import java.util.Objects;

public final class Started {
    public final RecoveryAttempt attempt;

    public Started(RecoveryAttempt attempt) {
        this.attempt = attempt;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Started)) {
                return false;
            }
            Started other = (Started) o;
            // Objects.equals defers to RecoveryAttempt.equals and counts two null attempts as
            // equal.
            if (!Objects.equals(this.attempt, other.attempt)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Hashing is delegated to the attempt, so equal attempts give equal Started hashes.
        return this.attempt.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Started(attempt=");
        sb.append(this.attempt);
        sb.append(")");
        return sb.toString();
    }
}
