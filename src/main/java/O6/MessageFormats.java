package O6;

/**
 * R8 outlines of string concatenations used by toString builders.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns the three parts joined. */
    public static String m(String first, String second, String third) {
        return first + second + third;
    }

    /** Returns the three parts joined. */
    public static String y(String first, String second, String third) {
        return first + second + third;
    }
}
