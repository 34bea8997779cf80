package app.util;

/**
 * R8 outlines of StringBuilder chains used by toString builders.
 */
public final class ToStringChains {
    private ToStringChains() {}

    /** Returns a builder holding prefix, value and suffix, for the caller to continue. */
    public static StringBuilder builder(long value, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    /** Returns the three parts joined. */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends value and suffix to the builder and returns the finished text. */
    public static String finish(long value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
