/*
 * Measures the UTF-8 encoded length of a string, stopping as soon as a byte limit is passed.
 */
package app.webview;

public final class Utf8Limit {
    // Counts the UTF-8 bytes of value, returning limit + 1 as soon as the limit is exceeded.
    public static int utf8LengthUpTo(int limit, String value) {
        // Each char needs at least one byte, so a string with more chars than limit already
        // exceeds it.
        if (value.length() > limit) {
            return limit + 1;
        }
        int bytes = 0;
        for (int index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);
            int size;
            if (ch < 128) {
                size = 1;
            } else if (ch < 2048) {
                size = 2;
            } else if (Character.isHighSurrogate(ch) && index + 1 < value.length() && Character.isLowSurrogate(value.charAt(index + 1))) {
                size = 4;
                index++;
            } else {
                size = 3;
            }
            bytes += size;
            if (bytes > limit) {
                return limit + 1;
            }
        }
        return bytes;
    }
}
