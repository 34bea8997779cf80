package app.util;

/**
 * R8 outline helpers of string concatenation that the minified build shared between call sites.
 */
public final class StringOutlines {
    private StringOutlines() {
    }

    /** Two strings joined, e.g. a package name and a provider suffix. */
    public static String join(String first, String second) {
        return first + second;
    }

    /** Four strings joined in order. */
    public static String join(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** Returns (hash + the string's hash, 0 for null) * factor. */
    public static int hashStep(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Text, number, text and number joined in order. */
    public static String join(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }

    /** The number between prefix and suffix. */
    public static String between(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
