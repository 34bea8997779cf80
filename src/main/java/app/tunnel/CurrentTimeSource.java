/*
 * Wraps System.currentTimeMillis as a Kotlin zero-argument function reference; SYSTEM_CLOCK is the
 * shared instance that VpnPlugin and TunnelFactory give to their event logger and token store.
 */
package app.tunnel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeSource extends FunctionReferenceImpl implements Function0 {
    public static final CurrentTimeSource SYSTEM_CLOCK = new CurrentTimeSource(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeSource(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        return System.currentTimeMillis();
    }
}
