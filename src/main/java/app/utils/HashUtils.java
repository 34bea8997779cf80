package app.utils;

import java.util.List;

/**
 * R8 outlines of data-class hashCode and toString steps shared between call sites.
 */
public final class HashUtils {
    private HashUtils() {}

    /** Returns (hash + the long's hash) * factor. */
    public static int combineLong(long value, int hash, int factor) {
        return (hash + Long.hashCode(value)) * factor;
    }

    /** Returns (hash + value) * factor. */
    public static int combineInt(int value, int hash, int factor) {
        return (hash + Integer.hashCode(value)) * factor;
    }

    /** Returns (hash + the boolean's hash) * factor. */
    public static int combineBoolean(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }

    /** Returns (hash + the list's hash) * factor. */
    public static int combineList(List<?> list, int hash, int factor) {
        return (hash + list.hashCode()) * factor;
    }

    /** Appends the value and the closing text, then returns the built string. */
    public static String appendBooleanAndClose(StringBuilder sb, boolean value, String closing) {
        sb.append(value);
        sb.append(closing);
        return sb.toString();
    }

    /** Appends a, sep, b and sep2 to the builder. */
    public static void appendFields(StringBuilder sb, Object a, String sep, Object b, String sep2) {
        sb.append(a);
        sb.append(sep);
        sb.append(b);
        sb.append(sep2);
    }

    /** Appends a, sep, b and sep2 to the builder. */
    public static void appendStrings(StringBuilder sb, Object a, String sep, Object b, String sep2) {
        appendFields(sb, a, sep, b, sep2);
    }

    /** Returns a builder holding a, b, c, d and e in that order. */
    public static StringBuilder startFields(String a, Object b, String c, Object d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }
}
