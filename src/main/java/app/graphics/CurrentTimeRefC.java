/*
 * A no-argument function reference that returns System.currentTimeMillis as a boxed Long each time
 * it is invoked.
 */
package app.graphics;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CurrentTimeRefC extends FunctionReferenceImpl implements Function0 {
    /**
     * Shared instance, built with arity 0 and the owner, name and descriptor of
     * System.currentTimeMillis.
     */
    public static final CurrentTimeRefC INSTANCE = new CurrentTimeRefC(0, System.class, "currentTimeMillis", "currentTimeMillis()J", 0);

    public CurrentTimeRefC(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        // Boxing is needed because Function0.invoke returns Object.
        return Long.valueOf(System.currentTimeMillis());
    }
}
