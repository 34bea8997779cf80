/*
 * Exposes System.currentTimeMillis() as a Kotlin Function0: each invoke() on the shared
 * CURRENT_TIME_MILLIS returns the current epoch milliseconds boxed as a Long.
 */
package app.tunnel;

public final class CurrentTimeSource2 extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    public static final CurrentTimeSource2 CURRENT_TIME_MILLIS = new CurrentTimeSource2(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    @Override
    public final Object invoke() {
        return Long.valueOf(System.currentTimeMillis());
    }

    public CurrentTimeSource2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
