package hashutils;

import java.util.List;

/**
 * R8 outlines of data-class hashCode steps shared between call sites.
 */
public final class HashUtils {
    private HashUtils() {}

    /** Returns (hash + Boolean.hashCode(value)) * factor. */
    public static int addBoolean(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }

    /** Returns (hash + list.hashCode()) * factor. */
    public static int addList(List list, int hash, int factor) {
        return (hash + list.hashCode()) * factor;
    }
}
