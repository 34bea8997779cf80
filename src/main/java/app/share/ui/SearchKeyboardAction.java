package app.share.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One-argument callbacks chosen by kind. Kind 1 is a keyboard action of the share sheet's search
 * field: it ignores its scope and calls the captured callback.
 */
public final class SearchKeyboardAction implements Function1 {
    public final int kind;

    public final Object target;

    public SearchKeyboardAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (kind) {
            default:
                ((Function0) target).invoke();
                return Unit.INSTANCE;
        }
    }
}
