package app.share.ui;

import x0.Compose;
import x0.s_2;

/** columnMeasurePolicy, as the share sheet's Java calls it. */
public final class ColumnMeasurePolicies {
    private ColumnMeasurePolicies() {
    }

    public static s_2 of(Object arrangement, Object alignment, K0.r_2 composer, int changed) {
        return Compose.column(arrangement, alignment, composer, changed);
    }
}
