package app.share.ui;

import x0.Compose;
import x0.I_2;

/** rowMeasurePolicy, as the share sheet's Java calls it. */
public final class RowMeasurePolicies {
    private RowMeasurePolicies() {
    }

    public static I_2 of(Object arrangement, Object alignment, K0.r_2 composer, int changed) {
        return Compose.row(arrangement, alignment, composer, changed);
    }
}
