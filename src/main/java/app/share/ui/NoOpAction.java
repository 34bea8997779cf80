package app.share.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** No-argument callbacks chosen by kind. Kind 11 does nothing: the sheet's own clicks stop there. */
public final class NoOpAction implements Function0 {
    public final int kind;

    public NoOpAction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            default:
                return Unit.INSTANCE;
        }
    }
}
