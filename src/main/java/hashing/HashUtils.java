package hashing;

/**
 * R8 outlines of data-class hashCode steps shared between call sites.
 */
public final class HashUtils {
    private HashUtils() {}

    /** Returns (hash + the boolean's hash) * factor. */
    public static int combine(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }
}
