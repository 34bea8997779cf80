package app.format;

/**
 * R8 outlines of string building steps shared between call sites.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns a + b + c as one string. */
    public static String format(String a, String b, String c) {
        return a + b + c;
    }

    /** Appends the value and the closing text, then returns the built string. */
    public static String finishLong(long value, String closing, StringBuilder sb) {
        sb.append(value);
        sb.append(closing);
        return sb.toString();
    }

    /** Appends the value and the closing text, then returns the built string. */
    public static String appendLong(long value, String closing, StringBuilder sb) {
        return finishLong(value, closing, sb);
    }
}
