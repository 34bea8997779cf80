package app.transport;

import S9.Intrinsics;
import t9.q_2;

/**
 * Shared callback; success and notImplemented ignore their input, so replies sent here are
 * dropped.
 */
public final class EmptyResultCallback implements q_2 {
    public static final EmptyResultCallback INSTANCE = new EmptyResultCallback();

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Intrinsics.e(errorCode, "errorCode");
    }

    @Override
    public void notImplemented() {
    }

    @Override
    public void success(Object result) {
    }
}
