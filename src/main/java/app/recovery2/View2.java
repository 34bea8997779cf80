/*
 * View2 is the ViewOutcome for a view read that succeeded, carrying the PlacementViewSummary.
 * Equality and hashing delegate to that summary.
 */
package app.recovery2;

import java.util.Objects;

/** A view read that returned a placement view. */
public final class View2 implements ViewOutcome {
    public final PlacementViewSummary view;

    public View2(PlacementViewSummary view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof View2)) {
            return false;
        }
        View2 other = (View2) o;
        // Two View2 values are equal when their summaries are equal field by field, per
        // PlacementViewSummary.equals.
        if (!Objects.equals(this.view, other.view)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.view.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The label printed is "View(", not the class name.
        sb.append("View(view=");
        sb.append(this.view);
        sb.append(")");
        return sb.toString();
    }
}
