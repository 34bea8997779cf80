/*
 * Immutable NetResult that pairs a PlacementViewSummary with a replaced flag. equals and hashCode
 * both use exactly these two fields, so instances behave as values in sets and maps.
 */
package app.recovery2;

public final class ApplyAction implements NetResult {
    public final PlacementViewSummary view;
    public final boolean replaced;

    public ApplyAction(PlacementViewSummary view, boolean replaced) {
        this.view = view;
        this.replaced = replaced;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof ApplyAction) {
            ApplyAction other = (ApplyAction) o;
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.view, other.view)
                    && this.replaced == other.replaced) {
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
        // Standard 31-multiplier combination: with a view hash of h and replaced true, the result
        // is 31h + 1231, because Boolean.hashCode gives 1231 for true and 1237 for false.
        return (this.view.hashCode() * 31)
                + Boolean.hashCode(this.replaced);
    }

    public String toString() {
        return "Apply(view=" + this.view + ", replaced=" + this.replaced + ")";
    }
}
