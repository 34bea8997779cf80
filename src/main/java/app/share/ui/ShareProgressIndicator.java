package app.share.ui;

import I0.MaterialKt;

import androidx.compose.ui.Modifier;

/** CircularProgressIndicator, as the share sheet's Java calls it. */
public final class ShareProgressIndicator {
    private ShareProgressIndicator() {
    }

    /** The indeterminate indicator in color; the other arguments are left at their defaults. */
    public static void circularProgressIndicator(W0.p_2 modifier, long color, float strokeWidth, long trackColor, int strokeCap, K0.r_2 composer, int changed) {
        MaterialKt.shareProgress(modifier == null ? Modifier.Companion : modifier.modifier, color, composer.c, 0);
    }
}
