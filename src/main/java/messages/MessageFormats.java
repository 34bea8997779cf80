package messages;

/**
 * R8 outlines of string building steps shared between call sites.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns a + sep + b. */
    public static String join(String a, String sep, String b) {
        return a + sep + b;
    }

    /** Returns the channel name followed by the suffix. */
    public static String channelName(String name, String suffix) {
        return name + suffix;
    }
}
