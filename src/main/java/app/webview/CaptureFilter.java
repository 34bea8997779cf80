/*
 * Kotlin function reference to SystemClock.uptimeMillis, shared as INSTANCE. Each invoke returns
 * the current uptime in milliseconds as a boxed Long, and the constructor only forwards the
 * reference metadata to FunctionReferenceImpl.
 */
package app.webview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

import android.os.SystemClock;

public final class CaptureFilter extends FunctionReferenceImpl implements Function0 {
    public static final CaptureFilter INSTANCE = new CaptureFilter(0, SystemClock.class, "uptimeMillis", "uptimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(SystemClock.uptimeMillis());
    }

    public CaptureFilter(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
