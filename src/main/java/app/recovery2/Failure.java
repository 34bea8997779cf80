/*
 * Failure is the ViewOutcome for a view read that did not succeed. It carries the PlacementFailure
 * and defers equality and hashing to it.
 */
package app.recovery2;

import java.util.Objects;

/** A view read that failed. */
public final class Failure implements ViewOutcome {
    public final PlacementFailure failure;

    public Failure(PlacementFailure failure) {
        this.failure = failure;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Failure)) {
                return false;
            }
            Failure other = (Failure) o;
            // Objects.equals calls the failure's own equals and treats two null failures as equal.
            if (!Objects.equals(this.failure, other.failure)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is exactly the failure's hash, matching equals.
        return this.failure.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Failure(failure=");
        sb.append(this.failure);
        sb.append(")");
        return sb.toString();
    }
}
