package com.landevan.pro.share;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelLazy;

import app.intent.ShareChatViewModel;
import app.intent.ViewModelSource;

import com.landevan.pro.MainActivity;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

/**
 * The share target: receives ACTION_SEND / ACTION_SEND_MULTIPLE from other apps, lets its view model
 * stage the payload and load the chats, and, once ShareFinishAction has written share_payload.json,
 * hands the share to MainActivity (onShared).
 */
public final class ShareActivity extends ComponentActivity {
    /** Compose stability marker of this class (unstable), read by its content lambda. */
    public static final int $stable = 8;

    /** The same marker under the name ShareFinishAction reads. */
    public static final int requestCode = $stable;

    /** Action MainActivity.handleSharePayload answers: it reads and deletes share_payload.json. */
    public static final String ACTION_SHARE_PAYLOAD = "com.landevan.pro.SHARE_PAYLOAD";

    /** The activity's view model, scoped to this activity's store (as `by viewModels()`). */
    private final Lazy viewModel$delegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(ShareChatViewModel.class),
            new ViewModelSource(this, 1), new ViewModelSource(this, 0), new ViewModelSource(this, 2));

    public final ShareChatViewModel getViewModel() {
        return (ShareChatViewModel) this.viewModel$delegate.getValue();
    }

    /** getViewModel under the name the sheet's content lambda calls. */
    public final ShareChatViewModel viewModel() {
        return getViewModel();
    }

    /**
     * Starts loading the chats and staging the shared items. A view model that survived a
     * configuration change already holds them, so only a fresh one is initialized.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareChatViewModel viewModel = getViewModel();
        if (viewModel.helper == null) {
            viewModel.initialize(getApplicationContext(), getIntent());
        }
        // The sheet: DispatchFunction's content kind collects the view model's state and draws the
        // picker, its composer wrapped as the sheet's Java takes it.
        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) androidx.compose.runtime.internal.ComposableLambdaKt
                .composableLambdaInstance(1341649238, true, S0.JavaBlock.of(new app.graphics.DispatchFunction(this, 1))));
    }

    /** The payload is written: MainActivity is brought up with SHARE_PAYLOAD to deliver it to Dart. */
    public final void onShared() {
        Intent intent = new Intent(this, MainActivity.class).setAction(ACTION_SHARE_PAYLOAD)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
