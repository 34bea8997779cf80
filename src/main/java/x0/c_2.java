package x0;

/** Spacer under R8's name. */
public final class c_2 {
    private c_2() {
    }

    /** Spacer(modifier). */
    public static void a(K0.r_2 composer, W0.p_2 modifier) {
        Compose.spacer(modifier, composer, 0);
    }
}
