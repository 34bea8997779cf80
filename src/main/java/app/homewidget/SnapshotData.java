/*
 * Widget state wrapping one WidgetSnapshot. Equality and hash defer to the snapshot, so two states
 * holding equal snapshots are equal.
 */
package app.homewidget;

import kotlin.jvm.internal.Intrinsics;

public final class SnapshotData extends HomeWidgetKt {
    public final WidgetSnapshot snapshot;

    public SnapshotData(WidgetSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SnapshotData)) {
            return false;
        }
        return Intrinsics.areEqual(this.snapshot, ((SnapshotData) obj).snapshot);
    }

    public final int hashCode() {
        // The snapshot must be non-null to be hashed.
        return this.snapshot.hashCode();
    }

    public final String toString() {
        // Prints as Data(...), not under the class name.
        return "Data(snapshot=" + this.snapshot + ")";
    }
}
