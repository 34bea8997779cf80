/*
 * Value pair of an availability flag and a long timestamp, with field-by-field equality. The hash
 * multiplies the flag's hash by 31 and adds the timestamp's: available=true and sinceEpochMs=0
 * give 1231*31+0 = 38161.
 */
package app.tunnel;

public final class Snapshot {
    public final boolean available;
    public final long sinceEpochMs;

    public Snapshot(boolean available, long sinceEpochMs) {
        this.available = available;
        this.sinceEpochMs = sinceEpochMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Snapshot)) {
            return false;
        }
        Snapshot snapshot = (Snapshot) obj;
        if (this.available != snapshot.available) {
            return false;
        }
        return this.sinceEpochMs == snapshot.sinceEpochMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.sinceEpochMs) + (Boolean.hashCode(this.available) * 31);
    }

    @Override
    public final String toString() {
        return "Snapshot(available=" + this.available + ", sinceEpochMs=" + this.sinceEpochMs + ")";
    }
}
