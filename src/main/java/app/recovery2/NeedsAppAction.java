/*
 * Immutable NetResult that reports one AppNeedReason. equals compares the reason with ==, which
 * for enum constants is the same as value equality.
 */
package app.recovery2;

public final class NeedsAppAction implements NetResult {
    public final AppNeedReason reason;

    public NeedsAppAction(AppNeedReason reason) {
        this.reason = reason;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof NeedsAppAction) {
            NeedsAppAction other = (NeedsAppAction) o;
            if (this.reason == other.reason) {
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
        // Enum hashCode is identity-based, so this value is stable within one JVM run but can
        // differ between runs.
        return this.reason.hashCode();
    }

    public String toString() {
        return "NeedsApp(reason=" + this.reason + ")";
    }
}
