package app.share.ui;

import I0.MaterialKt;

import kotlin.jvm.functions.Function2;

/** Surface, as the share sheet's Java calls it. */
public final class ShareSurface {
    private ShareSurface() {
    }

    /** Surface(modifier, shape, color, shadowElevation) around content. */
    public static void surface(W0.p_2 modifier, B0.d_2 shape, long color, float elevation, Object content, K0.r_2 composer, int changed) {
        MaterialKt.shareSurface(modifier.modifier, shape.shape, color, elevation, (Function2) content, composer.c, 0);
    }
}
