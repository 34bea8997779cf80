/*
 * Holds the state of the share sheet. The chat list, search query, selected chat ids and comment
 * live in one ShareUiState inside a MutableStateFlow, exposed read-only as state and stateFlow.
 * initialize must run first: it creates the ShareDelegate and the database holder that the fetch
 * continuations read, then launches IntentCoroutine on the view model scope. Each event handler
 * reads the current state and sets a copy of it. onCleared closes the database and clears the
 * staging directory unless shared is true.
 */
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
    /**
     * Null until initialize runs; the fetch continuations read it and onCleared closes it.
     */
    public ChannelHandler database;
    public ShareDelegate helper;
    public boolean shared;
    public final MutableStateFlow _state = StateFlowKt.MutableStateFlow(new ShareUiState(null, null, null, false, 1023));
    public final StateFlow state = FlowKt.asStateFlow(this._state);
    /** The state under the name the share sheet's content reads. */
    public final StateFlow stateFlow = this.state;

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
        // The staging directory is cleared only when shared is false; a null helper, as before
        // initialize, skips this.
        if (!this.shared) {
            ShareDelegate shareDelegate = this.helper;
            if (shareDelegate != null) {
                shareDelegate.clearStagingDir();
            }
        }
    }

    public final void initialize(Context context, Intent intent) {
        this.helper = new ShareDelegate(context, 18, false);
        this.database = new ChannelHandler(context);
        // The view model's coroutine scope, created once and stored as a closeable.
        kotlinx.coroutines.CoroutineScope scope = androidx.lifecycle.ViewModelKt.getViewModelScope(this);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IntentCoroutine(this, intent));
    }

    /** Search: the visible chats are those whose name contains the query (any case). */
    public final void onSearchQueryChanged(String query) {
        ShareUiState current = (ShareUiState) this._state.getValue();
        java.util.ArrayList matches = new java.util.ArrayList();
        for (Object item : current.allChats) {
            // Both sides are lowercased with Locale.ROOT, so "Ann" matches "Joanna", and an empty
            // query matches every chat. The filter always runs over allChats, not over the list
            // currently shown.
            if (((ShareChatItem) item).name.toLowerCase(java.util.Locale.ROOT).contains(query.toLowerCase(java.util.Locale.ROOT))) {
                matches.add(item);
            }
        }
        // Only the filtered list and the query are passed to copy as new values.
        this._state.setValue(ShareUiState.copy(current, matches, null, null, query, false, 88));
    }

    /** Opens or closes the search; closing it clears the query and shows every chat again. */
    public final void onToggleSearch(boolean active) {
        ShareUiState current = (ShareUiState) this._state.getValue();
        this._state.setValue(active
                ? ShareUiState.copy(current, null, null, null, null, true, 60)
                : ShareUiState.copy(current, current.allChats, null, null, "", false, 24));
    }

    /** Selects a chat, or unselects it when it was selected. */
    public final void onChatSelected(String chatId) {
        ShareUiState current = (ShareUiState) this._state.getValue();
        // Copying into a new LinkedHashSet leaves the previous state's set untouched and keeps
        // chats in the order they were picked.
        java.util.LinkedHashSet selected = new java.util.LinkedHashSet(current.selectedIds);
        // remove returns false when the id was absent, so one call either drops the id or adds it.
        if (!selected.remove(chatId)) {
            selected.add(chatId);
        }
        this._state.setValue(ShareUiState.copy(current, null, selected, null, null, false, 116));
    }

    public final void onCommentChanged(String comment) {
        // Only the comment is passed to copy as a new value.
        this._state.setValue(ShareUiState.copy((ShareUiState) this._state.getValue(), null, null, comment, null, false, 108));
    }
}
