package app.intent;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import da.F_2;
import da.x_2;

import ga.K_2;
import ga.O;
import ga.Z_2;

import app.core2.ChannelHandler;

import app.share.ShareDelegate;

import ia.n;

public final class ShareChatViewModel extends ViewModel {
    public ChannelHandler database;
    public ShareDelegate helper;
    public boolean sent;
    public final Z_2 _state = O.b(new ShareUiState(null, null, null, false, 1023));
    public final K_2 state = new K_2(this._state);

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
        H2.a_2 scope;
        // The lock and the shared key let this code and viewModelScope use one scope, cancelled
        // when the ViewModel is cleared.
        synchronized (androidx.lifecycle.O.d) {
            scope = (H2.a_2) getCloseable("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY");
            if (scope == null) {
                H9.h_2 coroutineContext = H9.i_2.u;
                try {
                    ka.e_2 defaultDispatcher = F_2.a;
                    coroutineContext = n.a.z;
                } catch (D9.f_2 | IllegalStateException ignored) {}
                scope = new H2.a_2(coroutineContext.j0(x_2.d()));
                addCloseable("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY", scope);
            }
        }
        x_2.v(scope, null, null, new ShareChatViewModel$initialize$1(this, intent, null), 3);
    }
}
