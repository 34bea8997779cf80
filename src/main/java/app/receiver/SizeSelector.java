/*
 * Routes a broadcast to one of several components chosen by an integer mode fixed at construction.
 * Mode 5 tells a Flutter method channel that passwords changed, and mode 6 cancels an autofill
 * authentication activity. Mode 8 updates a runtime's lock state on unlock or screen-off, then
 * refreshes it. Mode 9 turns screen and doze changes into active or inactive calls on a request
 * builder. The target is cast to the type its mode expects, so mode and target must match.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.landevan.pro.MainActivity;
import com.landevan.pro.autofill.AutofillAuthActivity;
import com.landevan.pro.bravavia.BravaViaService;

import app.vpn.bridge.AndroidPowerAdapter;
import app.request.RequestBuilder;
import io.flutter.plugin.common.MethodChannel;
import bravavia.BravaViaManager;

/**
 * Broadcast receiver shared by several components; {@code mode} selects how a
 * broadcast is handled and {@code target} is the component it is handed to.
 */
public final class SizeSelector extends BroadcastReceiver {

    /**
     * Cast only inside onReceive, so a target of the wrong type throws ClassCastException at the
     * first broadcast, not at construction.
     */
    public final Object target;
    public final int mode;

    /**
     * The mode picks one branch of onReceive; a mode with no branch here ignores the broadcast.
     */
    public SizeSelector(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Set only by mode 9, so a null intent or an intent with no action is ignored there.
        String action = null;
        switch (mode) {
            case 5:
                MethodChannel channel = ((MainActivity) target).passwordAutofillChannel;
                // While the channel field is null the notification is dropped; when sent, it
                // carries no arguments and no result callback.
                if (channel != null) {
                    String key = "onPasswordsChanged";
                    channel.invokeMethod(key, null, null);
                }
                return;
            case 6:
                AutofillAuthActivity activity = (AutofillAuthActivity) target;
                activity.finishCancelled();
                return;
            case 8:
                BravaViaService service = (BravaViaService) target;
                BravaViaManager runtime = service.runtime;
                String lockAction = intent.getAction();
                // An action matches at most one of these two checks, and any other action still
                // falls through to update().
                if ("android.intent.action.USER_PRESENT".equals(lockAction)) {
                    runtime.lockedUntil = 0L;
                }
                if ("android.intent.action.SCREEN_OFF".equals(lockAction)) {
                    runtime.disable();
                    runtime.unregister();
                }
                // Runs after the changes above so it sees the cleared lock time or the disabled,
                // unregistered state.
                runtime.update();
                return;
            case 9:
                RequestBuilder builder = (RequestBuilder) target;
                if (intent != null) {
                    action = intent.getAction();
                }
                if (action != null) {
                    switch (action) {
                        case "android.os.action.DEVICE_IDLE_MODE_CHANGED":
                            AndroidPowerAdapter powerStateMonitor = (AndroidPowerAdapter) builder.monitor;
                            PowerManager powerManager = powerStateMonitor.powerManager;
                            // Inactive when the screen is off or the device is dozing; a failed query counts as active.
                            boolean idle = false;
                            if (powerManager != null) {
                                try {
                                    idle = !powerManager.isInteractive() || powerManager.isDeviceIdleMode();
                                } catch (RuntimeException e) {
                                    idle = false;
                                }
                            }
                            // Example: screen on but device dozing gives isInteractive true and
                            // isDeviceIdleMode true, so idle is true and onInactive runs.
                            if (idle) {
                                builder.onInactive();
                            } else {
                                builder.onActive();
                            }
                            break;
                        // Screen events map straight to active or inactive without querying
                        // PowerManager.
                        case "android.intent.action.SCREEN_ON":
                            builder.onActive();
                            break;
                        case "android.intent.action.SCREEN_OFF":
                            builder.onInactive();
                            break;
                    }
                }
                return;
        }
    }
}
