package app.message;

import android.content.Context;

/**
 * R8 outlines of string concatenation and of a context call shared between call sites.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns first followed by second. */
    public static String format(String first, String second) {
        return first + second;
    }

    /** Returns the context's application context. */
    public static Context applicationContextOf(Context context) {
        return context.getApplicationContext();
    }
}
