/*
 * Passes biometric prompt outcomes to CalculatorPlugin. Both callbacks drop the event unless the
 * plugin still has a pending request and its cancellation flag is this callback's own flag. After
 * that, an error cancels the request. A success goes on through awaitForeground only if the
 * approval was a device credential and the manager's state version still equals modeId; any other
 * success cancels.
 */
package app.disguise;

import android.hardware.biometrics.BiometricPrompt;

import com.landevan.pro.calculator.CalculatorPlugin;

import java.util.concurrent.atomic.AtomicBoolean;

/*
 * Biometric prompt lifecycle callback bound to one pending request so
 * that stale success or error events can be ignored after later
 * actions.
 */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
  public final CalculatorPlugin plugin;
  /**
   * Compared by identity with plugin.cancellation; if any other object is there, every event
   * reaching this callback is ignored.
   */
  public final AtomicBoolean cancellation;
  /**
   * Must still equal manager.state.version when success arrives. For example, 4 here against a
   * state version of 5 cancels the request.
   */
  public final int modeId;
  public final kotlin.jvm.functions.Function0 onSuccess;

  public BiometricAuthCallback(
      CalculatorPlugin plugin,
      AtomicBoolean cancellation,
      int modeId,
      kotlin.jvm.functions.Function0 onSuccess
  ) {
    super();
    this.plugin = plugin;
    this.cancellation = cancellation;
    this.modeId = modeId;
    this.onSuccess = onSuccess;
  }

  @Override
  public final void onAuthenticationError(int errorCode, CharSequence errString) {
    // Any error, including the user dismissing the prompt, cancels; errorCode is not inspected.
    if (plugin.pending == null || cancellation != plugin.cancellation) return;
    plugin.cancel("cancelled");
  }

  @Override
  public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult approval) {
    if (plugin.pending == null || cancellation != plugin.cancellation
        || cancellation.get()) {
      return;
    }
    int id = this.modeId;
    DisguiseManager manager = plugin.runtime;
    // Only a device-credential approval (PIN, pattern or password) passes, so a biometric-type
    // result with a matching version still cancels.
    boolean success = id == manager.state.version
        && approval.getAuthenticationType()
        == BiometricPrompt.AUTHENTICATION_RESULT_TYPE_DEVICE_CREDENTIAL;
    if (success) {
      // Hands onSuccess to the plugin with zero delay, along with the same flag and version, so
      // later steps see the same request identity.
      plugin.awaitForeground(0, onSuccess, cancellation, this.modeId);
    } else {
      plugin.cancel("cancelled");
    }
  }
}
