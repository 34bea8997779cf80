/*
 * Revoked is the WatchdogEvent signalling that recovery stopped, carrying the RecoveryStopReason.
 * Equality and hashing depend on that reason alone.
 */
package app.recovery2;

/** Recovery stopped for the given cause. */
public final class Revoked implements WatchdogEvent {
    public final RecoveryStopReason cause;

    public Revoked(RecoveryStopReason cause) {
        this.cause = cause;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof Revoked)) {
                return false;
            }
            Revoked other = (Revoked) o;
            // Causes are compared with ==, so equality needs the same reason instance or both
            // null.
            if (this.cause != other.cause) {
                return false;
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the cause's own hash, consistent with the == comparison above.
        return this.cause.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Revoked(cause=");
        sb.append(this.cause);
        sb.append(")");
        return sb.toString();
    }
}
