package dispatch;

import text.StringBuilders;

/**
 * R8 outline of a data-class toString start: a StringBuilder holding the given parts in order.
 */
public final class StringHelper {
    private StringHelper() {}

    /** Returns a StringBuilder holding first to fifth in order. */
    public static StringBuilder builder(String first, String second, String third, String fourth, String fifth) {
        return StringBuilders.start(first, second, third, fourth, fifth);
    }
}
