/*
 * ViewAdopted is the WatchdogEvent reporting that a PlacementViewSummary was adopted. It holds
 * that summary and takes equality and hashing from it.
 */
package app.recovery2;

import java.util.Objects;

/** A placement view was adopted. */
public final class ViewAdopted implements WatchdogEvent {
    public final PlacementViewSummary view;

    public ViewAdopted(PlacementViewSummary view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ViewAdopted)) {
            return false;
        }
        ViewAdopted other = (ViewAdopted) o;
        // The check is null-safe; non-null summaries are compared with
        // PlacementViewSummary.equals, which checks all six fields.
        if (!Objects.equals(this.view, other.view)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash equals the summary's hash, matching the equality rule.
        return this.view.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ViewAdopted(view=");
        sb.append(this.view);
        sb.append(")");
        return sb.toString();
    }
}
