package app.text;

/**
 * R8 outlines of StringBuilder chains.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns a builder holding prefix, value and suffix, for the caller to continue. */
    public static StringBuilder prefix(long value, String prefix, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(value);
        builder.append(suffix);
        return builder;
    }

    /** Appends value and suffix to the builder and returns its text. */
    public static String tmpName(long value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** Appends value and suffix to the builder and returns its text. */
    public static String appendAndBuild(long value, String suffix, StringBuilder builder) {
        return tmpName(value, suffix, builder);
    }

    /** Joins the two strings. */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** Joins the three strings. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
