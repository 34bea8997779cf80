package f4;

/**
 * R8 outlines of data-class hashCode steps.
 */
public final class HashUtils {
    private HashUtils() {}

    /** Returns (hash + Boolean.hashCode(value)) * factor. */
    public static int e(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }
}
