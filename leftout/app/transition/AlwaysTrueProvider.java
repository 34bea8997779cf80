/*
 * A zero-argument function that returns Boolean true on every call, shared through INSTANCE.
 */
package app.transition;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AlwaysTrueProvider extends Lambda implements Function0 {
    /**
     * Built with arity 0 to match the Function0 contract.
     */
    public static final AlwaysTrueProvider INSTANCE = new AlwaysTrueProvider(0);

    @Override
    public final Object invoke() {
        return (Boolean)true;
    }

    public AlwaysTrueProvider(int arity) {
        super(arity);
    }
}
