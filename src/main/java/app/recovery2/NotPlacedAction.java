/*
 * Immutable NetResult that wraps a PlacementViewSummary. equals defers to the summary's equals and
 * tolerates null through areEqual.
 */
package app.recovery2;

public final class NotPlacedAction implements NetResult {
    public final PlacementViewSummary view;

    public NotPlacedAction(PlacementViewSummary view) {
        this.view = view;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof NotPlacedAction) {
            NotPlacedAction other = (NotPlacedAction) o;
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.view, other.view)) {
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
        // Returns the summary's own hash, so this needs a non-null view.
        return this.view.hashCode();
    }

    public String toString() {
        return "NotPlaced(view=" + this.view + ")";
    }
}
