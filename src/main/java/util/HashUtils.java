package util;

/**
 * R8 outlines of data-class hashCode and toString steps shared between call sites.
 */
public final class HashUtils {
    private HashUtils() {}

    /** Appends a, sep, b and sep2 to the builder. */
    public static void appendFields(StringBuilder sb, Object a, String sep, Object b, String sep2) {
        sb.append(a);
        sb.append(sep);
        sb.append(b);
        sb.append(sep2);
    }

    /** Returns (hash + Long.hashCode(value)) * factor. */
    public static int hashLong(long value, int hash, int factor) {
        return (hash + Long.hashCode(value)) * factor;
    }
}
