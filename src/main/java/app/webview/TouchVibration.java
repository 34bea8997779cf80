package app.webview;

import android.os.VibrationAttributes;

/**
 * R8 API-level outline helper of the haptics handler: a framework call R8 moved out of
 * its caller so that it sits behind an SDK_INT check (API 33).
 */
public final class TouchVibration {
    private TouchVibration() {
    }

    /**
     * Vibration attributes for touch feedback, the usage the older path's sonification
     * AudioAttributes map to.
     */
    public static VibrationAttributes attributes() {
        return VibrationAttributes.createForUsage(VibrationAttributes.USAGE_TOUCH);
    }
}
