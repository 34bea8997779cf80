package platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import power.PowerListener;

/**
 * Receiver for the power broadcasts AndroidPowerAdapter registers (SCREEN_ON, SCREEN_OFF,
 * DEVICE_IDLE_MODE_CHANGED): each one is passed on to the listener. The kind is the merged
 * receiver's selector at the call site; only the power kind exists here.
 */
public final class PowerReceiver extends BroadcastReceiver {
    public final PowerListener listener;
    public final int kind;

    public PowerReceiver(PowerListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if ("android.intent.action.SCREEN_ON".equals(action)
                || "android.intent.action.SCREEN_OFF".equals(action)
                || "android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(action)) {
            listener.onPowerStateChanged();
        }
    }
}
