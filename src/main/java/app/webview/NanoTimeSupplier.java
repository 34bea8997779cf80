/*
 * Adapts System.nanoTime to a Kotlin Function0, returning the current value as a boxed Long.
 * NANO_TIME is one shared instance for use as a clock.
 */
package app.webview;

public final class NanoTimeSupplier extends kotlin.jvm.internal.FunctionReferenceImpl implements kotlin.jvm.functions.Function0 {
    public static final NanoTimeSupplier NANO_TIME = new NanoTimeSupplier(0, System.class, "nanoTime", "nanoTime()J", 0);

    @Override
    public final Object invoke() {
        return System.nanoTime();
    }

    public NanoTimeSupplier(int arity, Class clazz, String functionName, String signature, int flags) {
        super(arity, clazz, functionName, signature, flags);
    }
}
