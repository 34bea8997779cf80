package app.util;

/**
 * R8 outline of a data-class hashCode step shared between call sites.
 */
public final class HashCombiner {
    private HashCombiner() {}

    /** Returns (hash + the string's hash, 0 for null) * factor. */
    public static int combine(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Returns (hash + the string's hash, 0 for null) * factor. */
    public static int mixHash(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Appends value and closing, then returns the built string. */
    public static String concatWith(StringBuilder sb, String value, String closing) {
        sb.append(value);
        sb.append(closing);
        return sb.toString();
    }
}
