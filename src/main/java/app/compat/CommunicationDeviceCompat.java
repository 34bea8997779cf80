package app.compat;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * R8 API-level outline (API 31): keeps AudioManager.setCommunicationDevice behind the caller's
 * SDK_INT check.
 */
public final class CommunicationDeviceCompat {
    private CommunicationDeviceCompat() {}

    public static boolean setCommunicationDevice(AudioManager audioManager, AudioDeviceInfo device) {
        return audioManager.setCommunicationDevice(device);
    }
}
