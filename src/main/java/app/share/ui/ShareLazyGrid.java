package app.share.ui;

import kotlin.jvm.functions.Function1;

/** LazyVerticalGrid, as the share sheet's Java calls it. */
public final class ShareLazyGrid {
    private ShareLazyGrid() {
    }

    /**
     * LazyVerticalGrid(columns, modifier, contentPadding) with content adding its items; its state,
     * arrangements, fling behaviour and layout direction are left at their defaults.
     */
    public static void lazyVerticalGrid(AdaptiveGridCells columns, W0.p_2 modifier, Object state, x0.E_2 contentPadding, Object verticalArrangement, Object horizontalArrangement, Object flingBehavior, boolean reverseLayout, Function1 content, K0.r_2 composer, int changed) {
        C0.FoundationKt.shareGrid(columns.cells, modifier.modifier, contentPadding.values, content, composer.c, 0);
    }
}
