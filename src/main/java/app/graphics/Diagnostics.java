package app.graphics;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Diagnostic log of the Xray runtime: lines are kept in memory and written to logcat when flushed,
 * so a tunnel switch leaves its history in one block.
 */
public final class Diagnostics {
    /** Lines logged since the last flush, oldest first. */
    public final List<String> pending = new ArrayList<>();

    /** Records one line. */
    public synchronized void log(String line) {
        pending.add(line);
        // The buffer is bounded so a runtime that never flushes cannot grow without limit.
        if (pending.size() > 64) {
            pending.remove(0);
        }
    }

    /** Writes the pending lines to logcat and clears them. */
    public synchronized void flush() {
        for (String line : pending) {
            Log.i("ArxXrayPlacementService", line);
        }
        pending.clear();
    }

    /** True for an http or https URL with a host: the only probe URLs a recovery policy may set. */
    public static boolean isValidUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("https".equals(scheme) || "http".equals(scheme)) && host != null && !host.isEmpty();
    }
}
