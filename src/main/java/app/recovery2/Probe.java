/*
 * Probe is the WatchdogEvent that reports whether a probe succeeded, held as a single boolean with
 * value equality.
 */
package app.recovery2;

/** The outcome of a probe. */
public final class Probe implements WatchdogEvent {
    public final boolean success;

    public Probe(boolean success) {
        this.success = success;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Probe)) {
                return false;
            }
            Probe other = (Probe) o;
            // Two probes are equal exactly when their success flags match.
            if (this.success != other.success) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so there are exactly two hash
        // values.
        return Boolean.hashCode(this.success);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Probe(success=");
        sb.append(this.success);
        sb.append(")");
        return sb.toString();
    }
}
