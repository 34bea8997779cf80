package f4;

/**
 * R8 outlines of data-class hashCode steps and message builders.
 */
public final class b_2 {
    private b_2() {}

    /** Returns (hash + Long.hashCode(value)) * factor. */
    public static int f(long value, int hash, int factor) {
        return (hash + Long.hashCode(value)) * factor;
    }

    /** Returns the message followed by the position. */
    public static String j(int position, String message) {
        return message + position;
    }

    /** Returns (hash + Float.hashCode(value)) * factor. */
    public static int c(float value, int hash, int factor) {
        return (hash + Float.hashCode(value)) * factor;
    }

    /** Returns (hash + Boolean.hashCode(value)) * factor. */
    public static int e(int hash, int factor, boolean value) {
        return (hash + Boolean.hashCode(value)) * factor;
    }

    /** Appends the four parts to the builder in order. */
    public static void u(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    /**
     * The composite key hash write of an emitted layout node, once the caller found it new: remembers
     * hash and applies it through setter.
     */
    public static void q(int hash, K0.r_2 composer, int value, v1.i_2 setter) {
        setter.apply(composer.c, Integer.valueOf(value));
    }
}
