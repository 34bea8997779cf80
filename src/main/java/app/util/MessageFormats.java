package app.util;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.common.MethodCall;

/**
 * R8 outline of a string concatenation.
 */
public final class MessageFormats {
    private MessageFormats() {}

    /** Returns the two parts joined. */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Checks the result parameter, then returns the call's argument under key, which must be
     * present.
     */
    public static Object requireArgument(MethodChannel.Result result, String name, MethodCall call, String key) {
        Intrinsics.checkNotNullParameter(result, name);
        Object value = call.argument(key);
        Intrinsics.checkNotNull(value);
        return value;
    }
}
