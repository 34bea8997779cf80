/*
 * Immutable NetResult that carries one PlacementViewSummary and is compared and hashed by that
 * summary alone, with null allowed throughout. Its string form is labelled AdoptCurrentAndRetry,
 * not by the class name.
 */
package app.recovery2;

public final class AdoptAndRetryAction implements NetResult {
    public final PlacementViewSummary current;

    public AdoptAndRetryAction(PlacementViewSummary current) {
        this.current = current;
    }

    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o instanceof AdoptAndRetryAction) {
            AdoptAndRetryAction other = (AdoptAndRetryAction) o;
            // areEqual treats two null summaries as equal and otherwise defers to the summary's
            // own equals.
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.current, other.current)) {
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
        PlacementViewSummary value = this.current;
        // A null summary hashes to 0, so two instances that are equal through null summaries also
        // share a hash.
        int hash = value == null ? 0 : value.hashCode();
        return hash;
    }

    public String toString() {
        return "AdoptCurrentAndRetry(current=" + this.current + ")";
    }
}
