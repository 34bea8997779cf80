package app.contacts;

import audio.AudioRouteCallback;

import app.contacts2.ContactStore;

import app.graphics.ValueHolder;

import app.unsigned.Unit;

import app.vpn.bridge.SessionStore;

import runtime.Intrinsics;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import nodes.NodeChain;
import nodes.NodeRef;

import java.io.File;
import java.util.concurrent.ExecutorService;

import callbacks.VersionCallback;

import v4.SqliteHelper;
import v4.SqliteOpenHelper;

import functions.Supplier;

/**
 * Supplier whose result depends on kind: a new contact store, the next cursor string, a node
 * invalidation, an SQLite helper, or the result of deleting the sessions file.
 */
public final class StorageAccessor implements Supplier {
    public final int kind;
    public final Object source;

    public StorageAccessor(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                AudioRouteCallback audioRouteCallback = (AudioRouteCallback) this.source;
                return new ContactStore(audioRouteCallback.context, (ExecutorService) audioRouteCallback.executor, (Handler) audioRouteCallback.handler);
            case 1:
                Cursor cursor = (Cursor) this.source;
                // Each call advances the cursor one row and returns its first column; once rows
                // run out it returns null, so callers can loop until null.
                if (cursor.moveToNext()) {
                    return cursor.getString(0);
                }
                return null;
            case 2:
                ((NodeChain) ((NodeRef) this.source)).invalidate(8, false, true);
                return Unit.INSTANCE;
            case 3:
                SqliteOpenHelper sqliteOpenHelper = (SqliteOpenHelper) this.source;
                SqliteHelper sqliteHelper;
                String name = sqliteOpenHelper.name;
                // An unnamed database, or one not flagged for no-backup use, keeps its name as
                // given; only a named database with the flag is moved under the no-backup files
                // directory.
                if (name == null || !sqliteOpenHelper.useNoBackupDirectory) {
                    Context context = sqliteOpenHelper.context;
                    ValueHolder valueHolder = sqliteOpenHelper.callback;
                    boolean allowDataLoss = sqliteOpenHelper.allowDataLossOnRecovery;
                    sqliteHelper = new SqliteHelper(context, sqliteOpenHelper.name, new VersionCallback(27), valueHolder, allowDataLoss);
                } else {
                    Context context = sqliteOpenHelper.context;
                    Intrinsics.checkNotNullParameter(context, "context");
                    File noBackupFilesDir = context.getNoBackupFilesDir();
                    Intrinsics.checkNotNullExpressionValue(noBackupFilesDir, "getNoBackupFilesDir(...)");
                    // A name such as "cache.db" becomes an absolute path to a file of that name
                    // inside getNoBackupFilesDir().
                    File file = new File(noBackupFilesDir, name);
                    Context helperContext = sqliteOpenHelper.context;
                    String absolutePath = file.getAbsolutePath();
                    ValueHolder valueHolder = sqliteOpenHelper.callback;
                    boolean allowDataLoss = sqliteOpenHelper.allowDataLossOnRecovery;
                    sqliteHelper = new SqliteHelper(helperContext, absolutePath, new VersionCallback(27), valueHolder, allowDataLoss);
                }
                // Write-ahead logging is applied after construction, on both branches.
                sqliteHelper.setWriteAheadLoggingEnabled(sqliteOpenHelper.writeAheadLoggingEnabled);
                return sqliteHelper;
            default:
                // File.delete returns false rather than throwing when the file is absent, so a
                // missing sessions file yields false.
                return Boolean.valueOf(new File(((SessionStore) this.source).directory, "control-sessions.json").delete());
        }
    }
}
