/*
 * Everything in run executes on whatever thread the task is handed to, including the file copy.
 * Only the clipboard change and the reply to Dart are posted to ImageClipboardSupport.mainHandler.
 * Each run posts one of two lambdas: success after the clip is built, or error from the catch
 * block.
 */
package app.imaging;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.clipboard.ImageClipboardSupport;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Kind 1 (writeImage): copies the image file Dart names into the app's cache under a fixed name
 * with the type's extension, shares it through the app's FileProvider and puts that content URI on
 * the clipboard; Dart hears null on success or "write_failed" on the main thread.
 */
public final class ImageWriteTask implements Runnable {
    private final String path;
    private final Context context;
    private final String extension;
    private final String mimeType;
    private final ClipboardManager clipboard;
    private final MethodChannel.Result result;
    private final int kind;

    public ImageWriteTask(String path, Context context, String extension, String mimeType, ClipboardManager clipboard, MethodChannel.Result result, int kind) {
        this.path = path;
        this.context = context;
        this.extension = extension;
        this.mimeType = mimeType;
        this.clipboard = clipboard;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            File dir = new File(context.getCacheDir(), "clipboard");
            // isDirectory is checked first so an existing folder is reused. When mkdirs cannot
            // create it, the IOException thrown here is caught below and Dart hears write_failed.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new java.io.IOException("cache dir");
            }
            // Because the name is fixed, each write replaces the previous copy with the same
            // extension. The cache therefore holds at most one image per extension, for example
            // clipboard_image.png.
            File copy = new File(dir, "clipboard_image." + extension);
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[16384];
                int read;
                // read returns -1 at end of file. try-with-resources closes both streams before
                // the URI is built, so the copy is complete when it is shared.
                while ((read = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, read);
                }
            }
            // The authority is the package name plus AUTHORITY_SUFFIX. getUriForFile throws
            // IllegalArgumentException when the file is outside the provider's configured paths,
            // and that ends as write_failed.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ImageClipboardSupport.AUTHORITY_SUFFIX, copy);
            ClipData clip = new ClipData(new ClipDescription("image", new String[]{mimeType}), new ClipData.Item(uri));
            ImageClipboardSupport.mainHandler.post(() -> {
                clipboard.setPrimaryClip(clip);
                result.success(null);
            });
        } catch (Exception e) {
            // Some exceptions carry no message. In that case the class name is sent, so a bare
            // IOException reports "IOException".
            String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            ImageClipboardSupport.mainHandler.post(() -> result.error("write_failed", message, null));
        }
    }
}
