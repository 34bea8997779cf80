package app.util;

/**
 * R8 outline of a data-class toString start: a StringBuilder holding the given parts in order.
 */
public final class ToStringStart {
    private ToStringStart() {}

    /** Returns a StringBuilder holding first to fifth in order. */
    public static StringBuilder builder(String first, String second, String third, String fourth, String fifth) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
        sb.append(fifth);
        return sb;
    }

    /** Returns first to fifth joined in order. */
    public static String join(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }
}
