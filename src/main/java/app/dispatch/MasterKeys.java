package app.dispatch;

/**
 * R8 outline of a StringBuilder chain shared between call sites.
 */
public final class MasterKeys {
    private MasterKeys() {}

    /** Returns a StringBuilder holding first to fifth in order. */
    public static StringBuilder startBuilder(String first, String second, String third, String fourth, String fifth) {
        return startStringBuilder(first, second, third, fourth, fifth);
    }

    /** Returns a builder holding a, b, c, d and e in that order. */
    public static StringBuilder startStringBuilder(String a, Object b, String c, Object d, String e) {
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /** Appends the value and the closing text, then returns the built string. */
    public static String appendFinal(StringBuilder sb, Object value, String closing) {
        sb.append(value);
        sb.append(closing);
        return sb.toString();
    }

    /** Returns a builder holding a, b, c, d and e in that order. */
    public static StringBuilder concat(String a, String b, String c, String d, String e) {
        return startStringBuilder(a, b, c, d, e);
    }

    /** Returns a + b + c + d + e as one string. */
    public static String concatAll(String a, Object b, String c, Object d, String e) {
        return a + b + c + d + e;
    }

    /** Returns a + b + c + d + e as one string. */
    public static String formatStrings(String a, Object b, String c, Object d, String e) {
        return concatAll(a, b, c, d, e);
    }

    /** Returns a builder holding a, b, c, d and e in that order. */
    public static StringBuilder build(String a, String b, String c, String d, String e) {
        return startStringBuilder(a, b, c, d, e);
    }

    /** Returns a builder holding a, b, c, d and e in that order. */
    public static StringBuilder concatPrefix(String a, String b, String c, String d, String e) {
        return startStringBuilder(a, b, c, d, e);
    }
}
