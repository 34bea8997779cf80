/*
 * Function0 that supplies the share activity's view-model plumbing by kind: 0 returns its default
 * provider factory, 1 its ViewModelStore, and any other value its default creation extras.
 */
package app.intent;

import com.landevan.pro.share.ShareActivity;

import kotlin.jvm.functions.Function0;

public final class ViewModelSource implements Function0 {
    public final int kind;
    public final ShareActivity activity;

    public ViewModelSource(ShareActivity shareActivity, int kind) {
        this.kind = kind;
        this.activity = shareActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.activity.getDefaultViewModelProviderFactory();
            case 1:
                return this.activity.getViewModelStore();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
