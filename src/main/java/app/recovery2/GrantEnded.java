/*
 * A recovery verdict recording the grant state in force when a grant ended; equality compares that
 * state by reference, and the hash and text form come from it.
 */
package app.recovery2;

public final class GrantEnded implements RecoveryVerdict {
    public final GrantState state;

    public GrantEnded(GrantState state) {
        this.state = state;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GrantEnded)) return false;
        GrantEnded grantEnded = (GrantEnded) o;
        if (this.state != grantEnded.state) return false;
        return true;
    }

    public int hashCode() {
        return this.state.hashCode();
    }

    public String toString() {
        return "GrantEnded(state=" + this.state + ")";
    }
}
