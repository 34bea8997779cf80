package app.share.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import runtime.ComposeUtils;

/**
 * Restart lambdas of the share sheet's parameterless composables, chosen by kind: 16 the drag
 * handle, 17 the loading indicator. Each redraws with the captured flags marked forced.
 */
public final class SheetRestartLambda implements Function2 {
    public final int changed;

    public final int kind;

    public SheetRestartLambda(int changed, int kind) {
        this.changed = changed;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        int updated = ComposeUtils.updateChangedFlags(this.changed | 1);
        switch (kind) {
            case 16:
                ChatPickerComposables.drawDivider(updated, (K0.r_2) composer);
                break;
            default:
                ChatPickerComposables.drawLoadingIndicator(updated, (K0.r_2) composer);
                break;
        }
        return Unit.INSTANCE;
    }
}
