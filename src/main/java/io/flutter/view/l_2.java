package io.flutter.view;

import android.os.VibrationEffect;

/**
 * R8 API-level outline helper of the app (not a Flutter class): the framework call R8 moved out
 * of its caller so that it sits behind an SDK_INT check (API 26).
 */
public final class l_2 {
    private l_2() {
    }

    /** A waveform vibration that plays the off/on pattern once, without repeating. */
    public static VibrationEffect c(long[] pattern) {
        return VibrationEffect.createWaveform(pattern, -1);
    }
}
