/*
 * A fetch failure describing a rejected placement: the HTTP status, a numeric code, an optional
 * retry delay in seconds and an optional summary of the current placement view.
 */
package app.recovery2;

import kotlin.jvm.internal.Intrinsics;

public final class PlacementFailure implements recovery.FetchFailure {
    public final int httpStatus;
    public final int code;
    /**
     * May be null; equals and hashCode treat null as a value of its own, hashing it as 0.
     */
    public final Integer retryAfterSeconds;
    public final PlacementViewSummary current;

    public PlacementFailure(int httpStatus, int code, Integer retryAfterSeconds, PlacementViewSummary current) {
        this.httpStatus = httpStatus;
        this.code = code;
        this.retryAfterSeconds = retryAfterSeconds;
        this.current = current;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PlacementFailure)) return false;
        PlacementFailure placementFailure = (PlacementFailure) o;
        if (this.httpStatus != placementFailure.httpStatus) return false;
        if (this.code != placementFailure.code) return false;
        if (!Intrinsics.areEqual(this.retryAfterSeconds, placementFailure.retryAfterSeconds)) return false;
        if (!Intrinsics.areEqual(this.current, placementFailure.current)) return false;
        return true;
    }

    public int hashCode() {
        // Folds the four fields with multiplier 31, nulls counting 0; for status 503, code 1 and
        // both optionals null: ((503*31+1)*31)*31 = 14985834.
        return (((((Integer.hashCode(this.httpStatus) * 31) + this.code) * 31) + (this.retryAfterSeconds == null ? 0 : this.retryAfterSeconds.hashCode())) * 31) + (this.current != null ? this.current.hashCode() : 0);
    }

    public String toString() {
        return "PlacementFailure(httpStatus=" + this.httpStatus + ", code=" + this.code + ", retryAfterSeconds=" + this.retryAfterSeconds + ", current=" + this.current + ")";
    }
}
