package kit;

/**
 * R8 outline of a string concatenation.
 */
public final class Strings {
    private Strings() {}

    /** Returns the two parts joined. */
    public static String concat(String first, String second) {
        return first + second;
    }
}
