package app.intent;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import app.core2.ChannelHandler;

import app.share.ShareDelegate;

import kotlin.coroutines.CoroutineContext;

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
        androidx.lifecycle.viewmodel.internal.CloseableCoroutineScope scope;
        // The lock and the shared key let this code and viewModelScope use one scope, cancelled
        // when the ViewModel is cleared.
        synchronized (androidx.lifecycle.O.d) {
            scope = (androidx.lifecycle.viewmodel.internal.CloseableCoroutineScope) getCloseable("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY");
            if (scope == null) {
                CoroutineContext coroutineContext = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
                try {
                    kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                    coroutineContext = Dispatchers.getMain().getImmediate();
                } catch (kotlin.NotImplementedError | IllegalStateException ignored) {}
                scope = new androidx.lifecycle.viewmodel.internal.CloseableCoroutineScope(coroutineContext.plus(SupervisorKt.SupervisorJob(null)));
                addCloseable("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY", scope);
            }
        }
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareChatViewModel$initialize$1(this, intent, null));
    }
}
