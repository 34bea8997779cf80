/*
 * Registers one broadcast receiver for screen on, screen off and device idle mode changes, which
 * hands those events to a PowerListener, and unregisters it again. Both methods lock the adapter,
 * and receiver is non-null only while a registration has succeeded.
 */
package app.vpn.bridge;

import android.content.Context;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import platform.PowerReceiver;
import power.PowerListener;

public final class AndroidPowerAdapter {
    public PowerReceiver receiver;
    public final Context context;
    public final PowerManager powerManager;

    public AndroidPowerAdapter(VpnService service) {
        context = service.getApplicationContext();
        powerManager = context.getSystemService(PowerManager.class);
    }

    /**
     * A call while already registered is ignored, so the first listener stays in use; a failed
     * registration leaves receiver null so a later call can try again.
     */
    public final synchronized void register(PowerListener listener) {
        if (receiver != null) {
            return;
        }
        PowerReceiver created = new PowerReceiver(listener, 9);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        try {
            ContextCompat.registerReceiver(context, created, filter, 4);
            receiver = created;
        } catch (RuntimeException e) {
            Log.w("AndroidPowerAdapter", "could not register the power receiver", e);
        }
    }

    public final synchronized void unregister() {
        PowerReceiver receiver = this.receiver;
        if (receiver == null) {
            return;
        }
        // Cleared before unregistering, so register works again afterwards even if the receiver
        // was not registered with the context; that IllegalArgumentException is ignored.
        this.receiver = null;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {}
    }
}
