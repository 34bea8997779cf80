package O6;

/**
 * R8 outlines of StringBuilder chains used by toString builders.
 */
public final class j_2 {
    private j_2() {}

    /** Returns a builder holding prefix, value and suffix, for the caller to continue. */
    public static StringBuilder p(long value, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    /** Returns the three parts joined. */
    public static String y(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends value and suffix to the builder and returns the finished text. */
    public static String j(long value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
