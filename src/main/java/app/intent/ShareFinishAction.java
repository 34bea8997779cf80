/*
 * Actions for the share activity, chosen by kind: 0 just closes it, 1 sends the current view-model
 * state to the selected chats, and any other kind sends the files with no chat selected. Both send
 * paths write through a new ShareDelegate. They mark the view model as shared and call onShared
 * only when the write succeeds, then finish the activity either way.
 */
package app.intent;

import app.share.ShareDelegate;


import kotlin.Unit;


import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.landevan.pro.share.ShareActivity;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.collections.EmptySet;
import kotlin.text.StringsKt;

public final class ShareFinishAction implements Function0 {
    public final int kind;
    public final ShareActivity activity;

    public ShareFinishAction(ShareActivity shareActivity, int kind) {
        this.kind = kind;
        this.activity = shareActivity;
    }

    @Override
    public final Object invoke() {
        int requestCode = ShareActivity.requestCode;
        final ShareActivity shareActivity = this.activity;
        switch (this.kind) {
            case 0:
                shareActivity.finish();
                return Unit.INSTANCE;
            case 1:
                ShareUiState shareUiState = (ShareUiState) shareActivity.getViewModel().state.getValue();
                // With nothing selected, this action does nothing and the activity stays open.
                if (!shareUiState.selectedIds.isEmpty()) {
                    Context applicationContext = shareActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    ShareDelegate shareDelegate = new ShareDelegate(applicationContext, 19, false);
                    List list = shareUiState.files;
                    Set set = shareUiState.selectedIds;
                    String comment = shareUiState.commentText;
                    // A blank comment such as "  " is passed as null, so whitespace-only text is
                    // never sent.
                    if (shareDelegate.writeSharePayload(list, set, StringsKt.isBlank(comment) ? null : comment)) {
                        shareActivity.getViewModel().shared = true;
                        shareActivity.onShared();
                    }
                    shareActivity.finish();
                }
                return Unit.INSTANCE;
            default:
                ShareUiState shareUiState2 = (ShareUiState) shareActivity.getViewModel().state.getValue();
                // Skipped when the activity is already finishing, so a later call writes nothing.
                // Skipped too when chats are selected, a case that kind 1 handles.
                if (!shareActivity.isFinishing() && shareUiState2.selectedIds.isEmpty()) {
                    Context applicationContext2 = shareActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                    if (new ShareDelegate(applicationContext2, 19, false).writeSharePayload(shareUiState2.files, EmptySet.INSTANCE, null)) {
                        shareActivity.getViewModel().shared = true;
                        shareActivity.onShared();
                    }
                    shareActivity.finish();
                }
                return Unit.INSTANCE;
        }
    }
}
