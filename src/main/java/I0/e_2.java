package I0;

import androidx.compose.material3.IconButtonKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** IconButton under R8's name. */
public final class e_2 {
    private e_2() {
    }

    /**
     * IconButton(onClick, modifier) around content, with the theme's colors. The buttons of the
     * sheet are always enabled (their slot is unused).
     */
    public static void a(Function0 onClick, W0.p_2 modifier, boolean unused, Object colors, Object interactionSource, Object content, K0.r_2 composer, int changed) {
        // 24: colors and interactionSource take their defaults.
        IconButtonKt.IconButton(onClick, modifier.modifier, true, null, null, (Function2) content, composer.c, changed, 24);
    }
}
