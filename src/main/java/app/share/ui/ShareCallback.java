/*
 * Wraps a one-argument callback as a no-argument one, with a fixed argument chosen by kind: kind 0
 * passes Boolean.TRUE and any other kind passes an empty string. It always returns Unit.
 */
package app.share.ui;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class ShareCallback implements Function0 {
    public final int kind;

    public final Function1 target;

    public ShareCallback(Function1 predicate, int i) {
        this.kind = i;
        this.target = predicate;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                this.target.invoke(Boolean.TRUE);
                break;
            default:
                this.target.invoke("");
                break;
        }
        return Unit.INSTANCE;
    }
}
