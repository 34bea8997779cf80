package C0;

/**
 * R8 outlines of data-class hashCode and toString steps shared between call sites.
 */
public final class HashCombiner {
    private HashCombiner() {}

    /** Returns (hash + the string's hash, 0 for null) * factor. */
    public static int b(int hash, int factor, String value) {
        return (hash + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** Appends the value and the closing text, then returns the built string. */
    public static String k(StringBuilder sb, String value, String closing) {
        sb.append(value);
        sb.append(closing);
        return sb.toString();
    }
}
