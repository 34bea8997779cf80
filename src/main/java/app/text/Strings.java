package app.text;

/**
 * R8 outline of a string concatenation.
 */
public final class Strings {
    private Strings() {}

    /** Returns the three parts joined. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
