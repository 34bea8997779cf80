package app.common;

/**
 * R8 outline of a data-class hashCode step: adds the hash of the next field to the running hash
 * and multiplies by the factor for the field after it.
 */
public final class HashCombiner {
    private HashCombiner() {}

    /** Returns (hash + value.hashCode()) * factor. */
    public static int combine(int hash, int factor, String value) {
        return (hash + value.hashCode()) * factor;
    }

    /** Returns first followed by second. */
    public static String combine(String first, String second) {
        return first + second;
    }
}
