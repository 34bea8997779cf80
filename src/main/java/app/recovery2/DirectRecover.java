/*
 * A recovery action carrying the trigger that caused it; two instances are equal only when they
 * hold the same trigger reference, and the hash and text form come from that trigger.
 */
package app.recovery2;

public final class DirectRecover implements RecoveryAction {
    public final RecoveryTrigger trigger;

    public DirectRecover(RecoveryTrigger trigger) {
        this.trigger = trigger;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DirectRecover)) return false;
        DirectRecover directRecover = (DirectRecover) o;
        if (this.trigger != directRecover.trigger) return false;
        return true;
    }

    public int hashCode() {
        return this.trigger.hashCode();
    }

    public String toString() {
        return "DirectRecover(trigger=" + this.trigger + ")";
    }
}
