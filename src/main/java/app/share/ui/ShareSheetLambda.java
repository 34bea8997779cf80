/*
 * Holds the share sheet's top-level state and nine callbacks, and calls either the comment input
 * or the picker screen according to kind. The nine-argument constructor fixes kind 0. The
 * eleven-argument constructor takes kind from its last parameter and ignores the int before it.
 */
package app.share.ui;

import app.intent.ShareUiState;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import runtime.ComposeUtils;
import app.camera.imaging.Composer;

public final class ShareSheetLambda implements Function2 {
    public final int kind;

    public final ShareUiState state;

    public final Function0 onDismiss;

    public final Function1 onQueryChange;

    public final Function1 onSearchActiveChange;

    public final Function1 onChatToggle;

    public final Function1 onCommentChange;

    public final Function0 onSend;

    public final Function0 onSearchClose;

    public final Function0 onCancel;

    public ShareSheetLambda(ShareUiState shareUiState, Function0 supplier, Function1 predicate, Function1 predicate2, Function1 predicate3, Function1 predicate4, Function0 supplier2, Function0 supplier3, Function0 supplier4) {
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
        // Kind 0 draws the comment input only when shouldExecute agrees, and passes flags 0. Kind
        // 1 draws the picker screen, and any other kind draws the comment input. Both of those run
        // without a skip check and use updateChangedFlags(1).
        switch (kind) {
            case 0: {
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                // For example, flags 2 give shouldExecute(0, false) and flags 3 give
                // shouldExecute(1, true); when shouldExecute returns false, the group is skipped
                // to its end.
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
     * The int before kind is not stored; pass the wanted kind last, for example 1 for the picker
     * screen.
     */
    public ShareSheetLambda(ShareUiState shareUiState, Function0 supplier, Function1 predicate, Function1 predicate2, Function1 predicate3, Function1 predicate4, Function0 supplier2, Function0 supplier3, Function0 supplier4, int i, int kind) {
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
