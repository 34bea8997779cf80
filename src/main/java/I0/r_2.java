package I0;

import androidx.compose.ui.Modifier;

/** CircularProgressIndicator under R8's name. */
public final class r_2 {
    private r_2() {
    }

    /** The indeterminate indicator in color; the other arguments are left at their defaults. */
    public static void a(W0.p_2 modifier, long color, float strokeWidth, long trackColor, int strokeCap, K0.r_2 composer, int changed) {
        MaterialKt.shareProgress(modifier == null ? Modifier.Companion : modifier.modifier, color, composer.c, 0);
    }
}
