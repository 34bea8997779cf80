package app.support;

/**
 * R8 outlines of data-class hashCode steps shared between call sites.
 */
public final class HashUtils {
    private HashUtils() {}

    /** Returns (hash + Integer.hashCode(value)) * factor. */
    public static int combineInt(int value, int hash, int factor) {
        return (hash + Integer.hashCode(value)) * factor;
    }

    /** Returns (hash + Long.hashCode(value)) * factor. */
    public static int combineLong(long value, int hash, int factor) {
        return (hash + Long.hashCode(value)) * factor;
    }

    /** Returns (hash + Long.hashCode(value)) * factor. */
    public static int mix(long value, int hash, int factor) {
        return combineLong(value, hash, factor);
    }

    /** Appends a, sep, b and sep2 to the builder. */
    public static void appendFields(StringBuilder sb, Object a, String sep, Object b, String sep2) {
        sb.append(a);
        sb.append(sep);
        sb.append(b);
        sb.append(sep2);
    }
}
