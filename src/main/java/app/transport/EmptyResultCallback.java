/*
 * A MethodChannel.Result that ignores every outcome and is shared through INSTANCE. error only
 * checks that errorCode is non-null and does nothing else.
 */
package app.transport;

import kotlin.jvm.internal.Intrinsics;
import io.flutter.plugin.common.MethodChannel;

public final class EmptyResultCallback implements MethodChannel.Result {
    public static final EmptyResultCallback INSTANCE = new EmptyResultCallback();

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
    }

    @Override
    public void notImplemented() {
    }

    @Override
    public void success(Object result) {
    }
}
