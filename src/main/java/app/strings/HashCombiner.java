package app.strings;

/**
 * R8 outline of a StringBuilder chain shared between call sites.
 */
public final class HashCombiner {
    private HashCombiner() {}

    /** Returns a builder holding a, b, c and d in that order. */
    public static StringBuilder concat(String a, int b, String c, int d) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb;
    }
}
