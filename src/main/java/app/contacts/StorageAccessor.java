/*
 * Function0 whose kind picks one of four unrelated actions on the captured source. These are:
 * building a ContactStore from an AudioRouteCallback's context, executor and handler; reading the
 * next cursor row; invalidating a node chain; or deleting a session file.
 */
package app.contacts;

import audio.AudioRouteCallback;

import app.contacts2.ContactStore;

import kotlin.Unit;

import app.vpn.bridge.SessionStore;

import android.database.Cursor;
import android.os.Handler;

import nodes.NodeChain;
import nodes.NodeRef;

import java.io.File;
import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;

public final class StorageAccessor implements Function0 {
    public final int kind;
    public final Object source;

    public StorageAccessor(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                AudioRouteCallback audioRouteCallback = (AudioRouteCallback) this.source;
                return new ContactStore(audioRouteCallback.context, (ExecutorService) audioRouteCallback.executor, (Handler) audioRouteCallback.handler);
            case 1:
                Cursor cursor = (Cursor) this.source;
                // Advances the cursor before reading, so each call returns the next row's first
                // column, and null once the rows run out.
                if (cursor.moveToNext()) {
                    return cursor.getString(0);
                }
                return null;
            case 2:
                ((NodeChain) ((NodeRef) this.source)).invalidate(8, false, true);
                return Unit.INSTANCE;
            default:
                // Deletes control-sessions.json in the store directory and returns whether the
                // delete succeeded. The result is also false when the file is absent.
                return Boolean.valueOf(new File(((SessionStore) this.source).directory, "control-sessions.json").delete());
        }
    }
}
