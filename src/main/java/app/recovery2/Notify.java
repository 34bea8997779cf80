/*
 * A recovery action that carries a tunnel route under the name verdict; equality compares that
 * route by reference, and the hash and text form come from it.
 */
package app.recovery2;

import app.tunnel.TunnelRoute;

public final class Notify implements RecoveryAction {
    public final TunnelRoute verdict;

    public Notify(TunnelRoute verdict) {
        this.verdict = verdict;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Notify)) return false;
        Notify notify = (Notify) o;
        if (this.verdict != notify.verdict) return false;
        return true;
    }

    public int hashCode() {
        return this.verdict.hashCode();
    }

    public String toString() {
        return "Notify(verdict=" + this.verdict + ")";
    }
}
