package app.gallery;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * Scoped storage facts the gallery's asset entities need: whether the device uses scoped storage
 * (Android 10 and later, where a media file's path is not readable and the relative path stands
 * for the folder), and the MediaStore collection that holds every external media file.
 */
public final class ScopedStorage {
    public static final boolean enabled = Build.VERSION.SDK_INT >= 29;

    private ScopedStorage() {
    }

    /** The external "files" collection, used for media that is neither image, audio nor video. */
    public static Uri externalContentUri() {
        return MediaStore.Files.getContentUri("external");
    }
}
