package app.contacts;

import app.graphics.ValueHolder;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import java.io.File;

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
                return null;
        }
    }
}
