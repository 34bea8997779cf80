package app.webview;

import android.os.VibrationEffect;

/**
 * R8 API-level outline helper of the haptics handler: the framework call R8 moved out
 * of its caller so that it sits behind an SDK_INT check (API 26).
 */
public final class VibrationEffects {
    private VibrationEffects() {
    }

    /** A waveform vibration that plays the off/on pattern once, without repeating. */
    public static VibrationEffect waveformOnce(long[] pattern) {
        return VibrationEffect.createWaveform(pattern, -1);
    }
}
