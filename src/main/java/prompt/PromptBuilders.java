package prompt;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;

/**
 * R8 API-level outlines around the framework BiometricPrompt.Builder (API 28+), shared between
 * call sites.
 */
public final class PromptBuilders {
    private PromptBuilders() {}

    /** The outlined step before a builder is made; it carries no work of its own. */
    public static void prepare() {
    }

    /** Returns a new framework prompt builder for the context. */
    public static BiometricPrompt.Builder create(Context context) {
        return new BiometricPrompt.Builder(context);
    }
}
