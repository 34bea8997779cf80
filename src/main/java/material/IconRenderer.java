package material;

/** Icon under the readable name the share sheet's icon lambdas use. */
public final class IconRenderer {
    private IconRenderer() {
    }

    /** Icon(painter, contentDescription, modifier, tint). */
    public static void draw(painting.IconPainter painter, String contentDescription, W0.p_2 modifier, long tint, K0.r_2 composer, int changed) {
        I0.i_2.a(painter, contentDescription, modifier, tint, composer, changed);
    }
}
