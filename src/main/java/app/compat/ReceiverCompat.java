package app.compat;

import android.media.MediaPlayer;

/**
 * R8 API-level outline (API 26): keeps the MediaPlayer.seekTo(long, int) overload behind the
 * caller's SDK_INT check.
 */
public final class ReceiverCompat {
    private ReceiverCompat() {}

    /** Seeks to the exact position, not to the nearest sync frame. */
    public static void seekTo(MediaPlayer mediaPlayer, int positionMs) {
        mediaPlayer.seekTo((long) positionMs, MediaPlayer.SEEK_CLOSEST);
    }
}
