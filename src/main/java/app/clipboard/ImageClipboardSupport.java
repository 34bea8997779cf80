package app.clipboard;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared state of the clipboard-image channel: the executor that reads and writes image bytes off
 * the main thread, the main-thread handler that answers Dart, and the image types that may be put
 * on the clipboard with the file extension each is stored under.
 */
public final class ImageClipboardSupport {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Map<String, String> mimeTypes = Map.of(
            "image/png", "png",
            "image/jpeg", "jpg",
            "image/gif", "gif",
            "image/webp", "webp");
    /** The FileProvider authority suffix under which copied clipboard images are shared. */
    public static final String AUTHORITY_SUFFIX = ".clipboard_images";

    private ImageClipboardSupport() {
    }
}
