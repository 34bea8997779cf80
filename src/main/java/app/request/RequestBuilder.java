package app.request;

import android.os.PowerManager;

import app.vpn.bridge.AndroidPowerAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import power.PowerListener;

/**
 * The VPN service's power-state listener: the power receiver (screen on/off, doze) reports here,
 * the state is read back from monitor's PowerManager, and each change of the active state stamps
 * the clock and runs onChange; going from inactive to active also runs onWake with the time the
 * device went to sleep (null when unknown) and the time it woke. TunnelController
 * reads monitor for its own awake check.
 */
public final class RequestBuilder implements PowerListener {
    public final Object monitor;
    public final Function0 clock;
    public final Object onWake;
    public final Object onChange;
    /** The last active state seen, null before the first report. */
    public Boolean active;
    public Long changedAtMs;

    public RequestBuilder(Object monitor, Function0 clock, Object onWake, Object onChange) {
        this.monitor = monitor;
        this.clock = clock;
        this.onWake = onWake;
        this.onChange = onChange;
    }

    /** Re-reads PowerManager: inactive when the screen is off or the device dozes; a failed query counts as active. */
    @Override
    public final void onPowerStateChanged() {
        PowerManager powerManager = ((AndroidPowerAdapter) monitor).powerManager;
        boolean idle = false;
        if (powerManager != null) {
            try {
                idle = !powerManager.isInteractive() || powerManager.isDeviceIdleMode();
            } catch (RuntimeException e) {
                idle = false;
            }
        }
        update(!idle);
    }

    public final void onActive() {
        update(true);
    }

    public final void onInactive() {
        update(false);
    }

    private void update(boolean nowActive) {
        boolean woke;
        Long sleptAtMs;
        long nowMs;
        synchronized (this) {
            if (active != null && active == nowActive) {
                return;
            }
            woke = Boolean.FALSE.equals(active) && nowActive;
            active = nowActive;
            // On a wake the previous change is when the device went to sleep.
            sleptAtMs = changedAtMs;
            nowMs = ((Number) clock.invoke()).longValue();
            changedAtMs = nowMs;
        }
        ((Function0) onChange).invoke();
        if (woke) {
            ((Function2) onWake).invoke(sleptAtMs, nowMs);
        }
    }
}
