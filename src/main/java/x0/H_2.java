package x0;

/** rowMeasurePolicy under R8's name. */
public final class H_2 {
    private H_2() {
    }

    public static I_2 a(Object arrangement, Object alignment, K0.r_2 composer, int changed) {
        return Compose.row(arrangement, alignment, composer, changed);
    }
}
