package credential;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

/**
 * R8 API-level outline of the API 30 prompt setup shared between call sites.
 */
public final class CredentialPrompts {
    private CredentialPrompts() {}

    /** Lets the prompt accept the device credential (PIN, pattern or password) and returns it. */
    public static BiometricPrompt.Builder configure(BiometricPrompt.Builder builder) {
        return builder.setAllowedAuthenticators(BiometricManager.Authenticators.DEVICE_CREDENTIAL);
    }
}
