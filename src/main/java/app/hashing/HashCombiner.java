package app.hashing;

/**
 * R8 outlines of data-class hashCode and toString steps shared between call sites.
 */
public final class HashCombiner {
    private HashCombiner() {}

    /** Returns (hash + the string's hash, 0 for null) * factor. */
    public static int combineString(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Returns prefix + value + suffix. */
    public static String wrapInt(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
