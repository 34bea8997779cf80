package K0;

/**
 * The marker of an empty slot as the share sheet's Java compares it: r_2.M() gives {@link l_2#a}
 * where the composer gives Composer.Empty.
 */
public final class Z_2 {
    Z_2() {
    }

    @Override
    public String toString() {
        return "Empty";
    }
}
