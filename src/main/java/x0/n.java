package x0;

import K0.r_2;

import W0.h_2;
import W0.p_2;

import androidx.compose.foundation.layout.BoxKt;

import t1.N_2;

/** Box under R8's name: its measure policy and the empty box. */
public final class n {
    private n() {
    }

    /** The Box measure policy for alignment (maybeCachedBoxMeasurePolicy). */
    public static N_2 e(h_2 alignment, boolean propagateMinConstraints) {
        return new N_2(BoxKt.maybeCachedBoxMeasurePolicy(alignment.alignment, propagateMinConstraints));
    }

    /** Box(modifier) with no content. */
    public static void a(p_2 modifier, r_2 composer, int changed) {
        BoxKt.Box(modifier.modifier, composer.c, changed);
    }
}
