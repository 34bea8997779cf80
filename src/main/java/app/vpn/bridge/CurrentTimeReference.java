/*
 * Kotlin function reference to System.currentTimeMillis, shared as INSTANCE, whose invoke returns
 * the current wall-clock time in milliseconds as a boxed Long.
 */
package app.vpn.bridge;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeReference extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeReference INSTANCE = new CurrentTimeReference(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return System.currentTimeMillis();
    }

    public CurrentTimeReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
