package utils;

/**
 * R8 outline helpers of data-class hashCode() and toString() steps shared between call sites.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /** One hashCode step: adds the value's hash to the running hash, then multiplies. */
    public static int combine(long value, int hash, int multiplier) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    /** Appends a, b, c and d to the builder in order. */
    public static void appendFields(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
    }

    /**
     * The composite key hash write of an emitted layout node, once the caller found it new: remembers
     * hash and applies it through setter.
     */
    public static void updateNode(int hash, K0.r_2 composer, int value, v1.i_2 setter) {
        setter.apply(composer.c, Integer.valueOf(value));
    }
}
