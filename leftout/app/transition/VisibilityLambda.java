/*
 * Sets a graphics scope's visibility from a fixed hidden flag and a condition supplier.
 */
package app.transition;

import app.graphics.GraphicsScope;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class VisibilityLambda extends Lambda implements Function1 {
    public final boolean hidden;
    public final Function0 condition;

    public VisibilityLambda(boolean hidden, Function0 condition) {
        super(1);
        this.hidden = hidden;
        this.condition = condition;
    }

    @Override
    public final Object invoke(Object obj) {
        ((GraphicsScope) obj).setVisible(!this.hidden && ((Boolean) this.condition.invoke()).booleanValue());
        return Unit.INSTANCE;
    }
}
