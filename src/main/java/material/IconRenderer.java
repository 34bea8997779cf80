package material;

import app.share.ui.ShareIcon;

/** Icon under the readable name the share sheet's icon lambdas use. */
public final class IconRenderer {
    private IconRenderer() {
    }

    /** Icon(painter, contentDescription, modifier, tint). */
    public static void draw(painting.IconPainter painter, String contentDescription, W0.p_2 modifier, long tint, K0.r_2 composer, int changed) {
        ShareIcon.icon(painter, contentDescription, modifier, tint, composer, changed);
    }
}
