package format;

/**
 * R8 outlines of string building steps shared between call sites.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns a + b + c + d as one string. */
    public static String concat(String a, Object b, String c, String d) {
        return a + b + c + d;
    }
}
