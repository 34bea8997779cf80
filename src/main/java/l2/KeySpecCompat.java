package l2;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

/**
 * R8 API-level outline helper: a KeyGenParameterSpec call R8 moved out of its caller so that it
 * sits behind an SDK_INT check (API 30).
 */
public final class KeySpecCompat {
    private KeySpecCompat() {
    }

    /** Every use of the key needs a fresh strong-biometric authentication (timeout 0). */
    public static void applyAuthParams(KeyGenParameterSpec.Builder builder) {
        builder.setUserAuthenticationParameters(0, KeyProperties.AUTH_BIOMETRIC_STRONG);
    }
}
