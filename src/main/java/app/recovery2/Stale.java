/*
 * A recovery verdict pairing two long values, applied and offered; instances are equal only when
 * both match.
 */
package app.recovery2;

import app.text.MessageFormats;

public final class Stale implements RecoveryVerdict {
    public final long applied;
    public final long offered;

    public Stale(long applied, long offered) {
        this.applied = applied;
        this.offered = offered;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Stale)) return false;
        Stale stale = (Stale) o;
        if (this.applied != stale.applied) return false;
        if (this.offered != stale.offered) return false;
        return true;
    }

    public int hashCode() {
        // Example: applied 5 and offered 7 hash to 5*31+7 = 162, since Long.hashCode of a small
        // non-negative value is that value itself.
        return (Long.hashCode(this.applied) * 31) + Long.hashCode(this.offered);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Stale(applied=");
        sb.append(this.applied);
        sb.append(", offered=");
        return MessageFormats.appendAndBuild(this.offered, ")", sb);
    }
}
