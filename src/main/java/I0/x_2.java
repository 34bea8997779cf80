package I0;

import kotlin.jvm.functions.Function2;

/** Surface under R8's name. */
public final class x_2 {
    private x_2() {
    }

    /** Surface(modifier, shape, color, shadowElevation) around content. */
    public static void a(W0.p_2 modifier, B0.d_2 shape, long color, float elevation, Object content, K0.r_2 composer, int changed) {
        MaterialKt.shareSurface(modifier.modifier, shape.shape, color, elevation, (Function2) content, composer.c, 0);
    }
}
