package app.attrs;

import text.StringBuilders;

/**
 * R8 outline of a data-class toString start: a StringBuilder holding the given parts in order.
 */
public final class ListHelper {
    private ListHelper() {}

    /** Returns a StringBuilder holding first to fifth in order. */
    public static StringBuilder newBuilder(String first, String second, String third, String fourth, String fifth) {
        return StringBuilders.start(first, second, third, fourth, fifth);
    }
}
