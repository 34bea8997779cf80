/*
 * A one-argument function object that requires a non-null Context and then returns the fixed value
 * u_2.u, without using the context.
 */
package app.vpn2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.content.Context;

import E9.u_2;

public final class ContextInitializer extends Lambda implements Function1 {
    public static final ContextInitializer INSTANCE = new ContextInitializer(1);

    public ContextInitializer(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object p) {
        // The cast throws ClassCastException if the argument is not a Context.
        Context ctx = (Context) p;
        Intrinsics.checkNotNullParameter(ctx, "");
        return u_2.u;
    }
}
