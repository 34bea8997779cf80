package app.hash;

/**
 * R8 outlines of data-class hashCode steps shared between call sites.
 */
public final class HashCombiner {
    private HashCombiner() {}

    /** Returns (hash + the string's hash, 0 for null) * factor. */
    public static int combine(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }
}
