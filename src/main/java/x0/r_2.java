package x0;

/** columnMeasurePolicy under R8's name. */
public final class r_2 {
    private r_2() {
    }

    public static s_2 a(Object arrangement, Object alignment, K0.r_2 composer, int changed) {
        return Compose.column(arrangement, alignment, composer, changed);
    }
}
