package app.share.ui;

import app.intent.ShareUiState;

import app.unsigned.Unit;

import functions.Function2;
import functions.Predicate;
import functions.Supplier;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

/**
 * One callback class for three composable bodies, chosen by kind.
 */
public final class ShareSheetLambda implements Function2 {
    public final int kind;

    public final ShareUiState state;

    public final Supplier onDismiss;

    public final Predicate onQueryChange;

    public final Predicate onSearchActiveChange;

    public final Predicate onChatToggle;

    public final Predicate onCommentChange;

    public final Supplier onSend;

    public final Supplier onSearchClose;

    public final Supplier onCancel;

    public ShareSheetLambda(ShareUiState shareUiState, Supplier supplier, Predicate predicate, Predicate predicate2, Predicate predicate3, Predicate predicate4, Supplier supplier2, Supplier supplier3, Supplier supplier4) {
        // This constructor always selects kind 0, the comment input guarded by the skip check.
        this.kind = 0;
        this.state = shareUiState;
        this.onDismiss = supplier;
        this.onQueryChange = predicate;
        this.onSearchActiveChange = predicate2;
        this.onChatToggle = predicate3;
        this.onCommentChange = predicate4;
        this.onSend = supplier2;
        this.onSearchClose = supplier3;
        this.onCancel = supplier4;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                // The low two bits of the incoming flags decide whether to draw or skip. For
                // example, 2 lets the composer skip this group.
                if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    ChatPickerComposables.drawCommentInput(this.state, this.onDismiss, this.onQueryChange, this.onSearchActiveChange, this.onChatToggle, this.onCommentChange, this.onSend, this.onSearchClose, this.onCancel, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                // Kinds 1 and 2 ignore the incoming flags and pass updateChangedFlags(1) to the
                // callee.
                int i2 = ComposeUtils.updateChangedFlags(1);
                ChatPickerComposables.drawPickerScreen(this.state, this.onDismiss, this.onQueryChange, this.onSearchActiveChange, this.onChatToggle, this.onCommentChange, this.onSend, this.onSearchClose, this.onCancel, composer, i2);
                break;
            }
            default: {
                Composer composer = (Composer) p1;
                ((Integer) p2).getClass();
                int i2 = ComposeUtils.updateChangedFlags(1);
                ChatPickerComposables.drawCommentInput(this.state, this.onDismiss, this.onQueryChange, this.onSearchActiveChange, this.onChatToggle, this.onCommentChange, this.onSend, this.onSearchClose, this.onCancel, composer, i2);
                break;
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * The int i argument is not stored. Kind 1 draws the picker screen, and any other kind except
     * 0 draws the comment input.
     */
    public ShareSheetLambda(ShareUiState shareUiState, Supplier supplier, Predicate predicate, Predicate predicate2, Predicate predicate3, Predicate predicate4, Supplier supplier2, Supplier supplier3, Supplier supplier4, int i, int kind) {
        this.kind = kind;
        this.state = shareUiState;
        this.onDismiss = supplier;
        this.onQueryChange = predicate;
        this.onSearchActiveChange = predicate2;
        this.onChatToggle = predicate3;
        this.onCommentChange = predicate4;
        this.onSend = supplier2;
        this.onSearchClose = supplier3;
        this.onCancel = supplier4;
    }
}
