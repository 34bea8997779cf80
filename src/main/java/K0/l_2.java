package K0;

/** Holds the empty-slot marker (Composer.Empty under the Java's name). */
public final class l_2 {
    /** What r_2.M() returns for a slot that holds nothing yet. */
    public static final Z_2 a = new Z_2();

    private l_2() {
    }
}
