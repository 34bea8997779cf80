package app.share.ui;

import I0.MaterialKt;

/** Icon, as the share sheet's Java calls it. */
public final class ShareIcon {
    private ShareIcon() {
    }

    /** Icon(painter, contentDescription, modifier, tint). */
    public static void icon(i1.b_2 painter, String contentDescription, W0.p_2 modifier, long tint, K0.r_2 composer, int changed) {
        MaterialKt.shareIcon(painter.painter, contentDescription, modifier.modifier, tint, composer.c, 0);
    }
}
