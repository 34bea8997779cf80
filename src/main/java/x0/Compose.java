/*
 * Bridges the share sheet's wrapper types to Compose foundation layout calls. Each method unwraps
 * its inputs: r_2 to its Composer field c, p_2 to its Modifier, and boxed arrangements or
 * alignments through a cast. Any measure policy it gets back is rewrapped in s_2 or I_2 for the
 * Java callers.
 */
package x0;

import K0.Boxed;
import K0.r_2;

import W0.h_2;
import W0.p_2;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;

/** Layout calls of the share sheet that take the real composer. */
public final class Compose {
    /**
     * Holds only static calls and is never instantiated.
     */
    private Compose() {
    }

    /** WindowInsets.navigationBars. */
    public static WindowInsets navigationBars(Composer composer) {
        // Passes 0 as the changed mask, so the insets lookup gets no stability hints from the
        // caller.
        return WindowInsets_androidKt.getNavigationBars(WindowInsets.Companion, composer, 0);
    }

    /** columnMeasurePolicy(vertical arrangement, horizontal alignment). */
    public static s_2 column(Object arrangement, Object alignment, r_2 composer, int changed) {
        // Both casts throw ClassCastException if unbox yields the wrong kind, for example a
        // horizontal arrangement passed as arrangement; changed is forwarded as given.
        return new s_2(ColumnKt.columnMeasurePolicy((Arrangement.Vertical) Boxed.unbox(arrangement), (Alignment.Horizontal) Boxed.unbox(alignment), composer.c, changed));
    }

    /** rowMeasurePolicy(horizontal arrangement, vertical alignment). */
    public static I_2 row(Object arrangement, Object alignment, r_2 composer, int changed) {
        // Mirrors column with the axes swapped: the arrangement must be horizontal and the
        // alignment vertical.
        return new I_2(RowKt.rowMeasurePolicy((Arrangement.Horizontal) Boxed.unbox(arrangement), (Alignment.Vertical) Boxed.unbox(alignment), composer.c, changed));
    }

    /** Spacer(modifier). */
    public static void spacer(p_2 modifier, r_2 composer, int changed) {
        // The spacer's size comes entirely from the unwrapped modifier.
        SpacerKt.Spacer(modifier.modifier, composer.c, changed);
    }
}
