package text;

/**
 * R8 outline of a StringBuilder chain shared between call sites.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns a builder holding prefix, value and suffix, for the caller to continue. */
    public static StringBuilder startWith(long value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }
}
