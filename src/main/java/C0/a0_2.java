package C0;

/**
 * R8 outline helpers of string concatenation that the minified build shared between call sites.
 */
public final class a0_2 {
    private a0_2() {
    }

    /** Two strings joined, e.g. a package name and a provider suffix. */
    public static String g(String first, String second) {
        return first + second;
    }

    /** Four strings joined in order. */
    public static String h(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /** Returns (hash + the string's hash, 0 for null) * factor. */
    public static int b(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Text, number, text and number joined in order. */
    public static String e(String first, int second, String third, int fourth) {
        return first + second + third + fourth;
    }

    /** The number between prefix and suffix. */
    public static String c(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
