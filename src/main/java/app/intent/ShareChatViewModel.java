package app.intent;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.core2.ChannelHandler;

import app.share.ShareDelegate;


public final class ShareChatViewModel extends ViewModel {
    public ChannelHandler database;
    public ShareDelegate helper;
    public boolean sent;
    public final MutableStateFlow _state = StateFlowKt.MutableStateFlow(new ShareUiState(null, null, null, false, 1023));
    public final StateFlow state = FlowKt.asStateFlow(this._state);

    /**
     * Closes the database opened in initialize. Staged files are cleared only when nothing was
     * sent, so a completed share keeps its files.
     */
    @Override
    public final void onCleared() {
        ChannelHandler channelHandler = this.database;
        if (channelHandler != null) {
            try {
                SQLiteDatabase db = (SQLiteDatabase) channelHandler.secondary;
                if (db != null) {
                    db.close();
                }
            } catch (Exception e) {
                Log.e("ShareChatDao", "Error closing database", e);
            }
        }
        if (!this.sent) {
            ShareDelegate shareDelegate = this.helper;
            if (shareDelegate != null) {
                shareDelegate.clearStagingDir();
            }
        }
    }

    /**
     * Creates a new helper and database handle on every call.
     */
    public final void initialize(Context context, Intent intent) {
        this.helper = new ShareDelegate(context, 18, false);
        this.database = new ChannelHandler(context);
        // The view model's coroutine scope, created once and stored as a closeable.
        kotlinx.coroutines.CoroutineScope scope = androidx.lifecycle.ViewModelKt.getViewModelScope(this);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IntentCoroutine(this, intent));
    }
}
