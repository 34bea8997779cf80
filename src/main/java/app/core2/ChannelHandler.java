package app.core2;




import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.BaseBundle;
import android.os.PersistableBundle;
import android.util.Log;






import app.db.AppDatabasePathResolver;
import app.recovery.SwitchCallback;

/**
 * Multi-purpose holder; the meaning of {@link #primary} and {@link #secondary}
 * depends on {@link #kind}.
 */
public final class ChannelHandler {
    public static ChannelHandler instance;
    public int kind;
    public Object primary;
    public Object secondary;
    /** Kind 18: the pending file-chooser request (a kind 17 ChannelHandler), or null. */
    public Object active;

    public ChannelHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.primary = first;
        this.secondary = second;
    }

    /**
     * Same as the three-argument form, with the two values stored in reverse order.
     */
    public ChannelHandler(int kind, Object first, Object second, boolean swapped) {
        this.kind = kind;
        this.secondary = first;
        this.primary = second;
    }

    public ChannelHandler(Object value, int kind) {
        this.kind = kind;
        this.primary = value;
    }

    /**
     * Opens the database read-only (flag 1 is OPEN_READONLY). secondary stays null when the path
     * cannot be resolved or opening fails, and the error is only logged.
     */
    public ChannelHandler(Context context) {
        this.kind = 28;
        this.primary = context;
        String path = AppDatabasePathResolver.resolvePath(context);
        SQLiteDatabase database = null;
        if (path != null) {
            try {
                database = SQLiteDatabase.openDatabase(path, null, 1);
            }
            catch (SQLiteException sqliteException) {
                Log.e("ShareChatDao", "Failed to open database (" + sqliteException.getClass().getSimpleName() + ")");
            }
        } else {
            Log.e("ShareChatDao", "Could not resolve database path");
        }
        this.secondary = database;
    }

    /**
     * secondary is cleared before dispatching, so a re-entrant or repeated call does nothing.
     */
    public void release() {
        ChannelHandler pending = (ChannelHandler) this.active;
        if (pending == null) {
            return;
        }
        this.active = null;
        ((SwitchCallback) pending.secondary).invoke(null);
    }

    /** Kind 18: cancels the pending file-chooser request (answered with null) before the page changes state. */
    public void cancelPending() {
        release();
    }

    /**
     * Kind 18: on teardown, answers a pending chooser and deletes the files picked into the cache
     * directory ({@link #primary}), so nothing a mini app was given stays on disk.
     */
    public void cleanUp() {
        release();
        kotlin.io.FilesKt.deleteRecursively((java.io.File) this.primary);
    }

    public void copyToClipboard(String owner, String text) {
        ClipData clipData = ClipData.newPlainText("", text);
        ClipDescription description = clipData.getDescription();
        // Marks the clip as sensitive with the platform extra and records the owner. The extras
        // are attached before the clipboard service is checked.
        PersistableBundle persistableBundle = new PersistableBundle();
        ((BaseBundle) persistableBundle).putBoolean("android.content.extra.IS_SENSITIVE", true);
        ((BaseBundle) persistableBundle).putString("com.landevan.private.clipboard.owner", owner);
        description.setExtras(persistableBundle);
        ClipboardManager clipboardManager = ((io.flutter.view.PlayerRegistry) this.primary).clipboard;
        if (clipboardManager == null) {
            throw new IllegalStateException("Required value was null.");
        }
        clipboardManager.setPrimaryClip(clipData);
    }
}
