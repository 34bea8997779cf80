package app.profile;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

/**
 * R8 API-level outline (API 26): keeps the AudioFocusRequest.Builder construction behind the
 * caller's SDK_INT check.
 */
public final class ReceiverCompat {
    private ReceiverCompat() {}

    /** A focus request builder for transient gain, the gain the pre-26 path requests too. */
    public static AudioFocusRequest.Builder a() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
}
