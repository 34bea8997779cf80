/*
 * Immutable NetResult that carries the RecoveryStopReason given as its cause. It compares that
 * cause with == and hashes on it, and its string form is labelled Revoked.
 */
package app.recovery2;

public final class RevokedAction implements NetResult {
    public final RecoveryStopReason cause;

    public RevokedAction(RecoveryStopReason cause) {
        this.cause = cause;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof RevokedAction) {
            RevokedAction other = (RevokedAction) o;
            if (this.cause == other.cause) {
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
        return this.cause.hashCode();
    }

    public String toString() {
        return "Revoked(cause=" + this.cause + ")";
    }
}
