package io.flutter.embedding.engine.renderer;

import android.os.VibrationAttributes;

/**
 * R8 API-level outline helper of the app (not a Flutter class): a framework call R8 moved out of
 * its caller so that it sits behind an SDK_INT check (API 33).
 */
public final class b_2 {
    private b_2() {
    }

    /**
     * Vibration attributes for touch feedback, the usage the older path's sonification
     * AudioAttributes map to.
     */
    public static VibrationAttributes h() {
        return VibrationAttributes.createForUsage(VibrationAttributes.USAGE_TOUCH);
    }
}
