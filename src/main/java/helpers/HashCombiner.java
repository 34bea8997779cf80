package helpers;

/**
 * R8 outline helper of a data-class toString() ending shared between call sites.
 */
public final class HashCombiner {
    private HashCombiner() {
    }

    /** Appends the last value and the closing text, then returns the built string. */
    public static String finish(StringBuilder builder, String value, String closing) {
        builder.append(value);
        builder.append(closing);
        return builder.toString();
    }
}
