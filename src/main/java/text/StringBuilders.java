package text;

/**
 * R8 outlines of string building steps shared between call sites.
 */
public final class StringBuilders {
    private StringBuilders() {}

    /** Returns a builder holding a, b, c, d and e in that order. */
    public static StringBuilder start(String a, Object b, String c, Object d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }
}
