package app.util;

/**
 * R8 outlines of data-class hashCode and toString steps shared between call sites.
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

    /** Returns (hash + Boolean.hashCode(value)) * factor. */
    public static int combineBoolean(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }

    /** Appends a, sep, b and sep2 to the builder. */
    public static void appendFields(StringBuilder sb, int a, String sep, int b, String sep2) {
        sb.append(a);
        sb.append(sep);
        sb.append(b);
        sb.append(sep2);
    }

    /** Returns a builder holding a, b, c, d and e in that order. */
    public static StringBuilder startString(String a, int b, String c, int d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }
}
