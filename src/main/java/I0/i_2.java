package I0;

/** Icon under R8's name. */
public final class i_2 {
    private i_2() {
    }

    /** Icon(painter, contentDescription, modifier, tint). */
    public static void a(i1.b_2 painter, String contentDescription, W0.p_2 modifier, long tint, K0.r_2 composer, int changed) {
        MaterialKt.shareIcon(painter.painter, contentDescription, modifier.modifier, tint, composer.c, 0);
    }
}
