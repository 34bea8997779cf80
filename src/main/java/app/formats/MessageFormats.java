package app.formats;

/**
 * R8 outlines of string building steps shared between call sites.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns a builder holding prefix, value and sep in that order. */
    public static StringBuilder startWithLong(long value, String prefix, String sep) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(sep);
        return sb;
    }
}
