package app.security;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.PersistableBundle;

import app.core2.ChannelHandler;
import app.dispatch.TaskDispatcher;

import io.flutter.view.PlayerRegistry;

/**
 * Owner state of the private clipboard: which owner's text was copied last, the generation each
 * copy bumps, and the cancel handle of the scheduled clear. The bridge (ChannelHandler kind 23)
 * holds the binding whose clipboard is written.
 */
public final class Session {
    public final ChannelHandler bridge;
    public String owner;
    public boolean requiresFocus;
    public long generation;
    /** Cancels the pending delayed clear (TaskDispatcher kind 24), or null when none is scheduled. */
    public TaskDispatcher pendingClear;

    public Session(ChannelHandler bridge) {
        this.bridge = bridge;
    }

    /** The owner whose copy is on the clipboard, or null. */
    public String getToken() {
        return owner;
    }

    /** A session with no owned copy left has nothing to dispose. */
    public boolean getDisposed() {
        return owner == null;
    }

    /** Clears the owner's copy when the activity goes away (pause or engine detach). */
    public void dispose(String token) {
        clearOwned(token);
    }

    /**
     * Removes the owner's text from the clipboard, but only while the clip on it still carries this
     * owner's mark, so a newer copy by anyone else is never wiped; then releases the owner.
     */
    public void clearOwned(String owner) {
        if (owner == null || !owner.equals(this.owner)) {
            return;
        }
        ClipboardManager clipboard = ((PlayerRegistry) bridge.primary).clipboard;
        try {
            ClipData clip = clipboard != null ? clipboard.getPrimaryClip() : null;
            ClipDescription description = clip != null ? clip.getDescription() : null;
            PersistableBundle extras = description != null ? description.getExtras() : null;
            if (extras != null && owner.equals(extras.getString("com.landevan.private.clipboard.owner"))) {
                if (Build.VERSION.SDK_INT >= 28) {
                    clipboard.clearPrimaryClip();
                } else {
                    clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                }
            }
        } finally {
            release(owner);
        }
    }

    /** Forgets the owner and cancels its scheduled clear, leaving the clipboard as it is. */
    public void release(String owner) {
        if (owner == null || !owner.equals(this.owner)) {
            return;
        }
        TaskDispatcher clear = pendingClear;
        pendingClear = null;
        if (clear != null) {
            clear.invoke();
        }
        this.owner = null;
        requiresFocus = false;
    }
}
