package app.support;

/**
 * R8 outlines of string building steps shared between call sites.
 */
public final class HashCombiner {
    private HashCombiner() {}

    /** Appends sep and value, then returns the built string. */
    public static String join(StringBuilder sb, String sep, String value) {
        sb.append(sep);
        sb.append(value);
        return sb.toString();
    }
}
