package P;

import kotlin.jvm.functions.Function1;

/** LazyVerticalGrid under R8's name. */
public final class p_2 {
    private p_2() {
    }

    /**
     * LazyVerticalGrid(columns, modifier, contentPadding) with content adding its items; its state,
     * arrangements, fling behaviour and layout direction are left at their defaults.
     */
    public static void b(y0.a_2 columns, W0.p_2 modifier, Object state, x0.E_2 contentPadding, Object verticalArrangement, Object horizontalArrangement, Object flingBehavior, boolean reverseLayout, Function1 content, K0.r_2 composer, int changed) {
        C0.FoundationKt.shareGrid(columns.cells, modifier.modifier, contentPadding.values, content, composer.c, 0);
    }
}
