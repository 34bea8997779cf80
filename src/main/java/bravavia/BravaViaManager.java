/*
 * Turns accelerometer motion into either a test-session hit or a device lock, and keeps the sensor
 * listener, foreground service and notification consistent with settings and runtime flags.
 * update() is the single reconcile step: it expires the test window, registers or drops the
 * listener, stops the service when nothing needs it, and reposts the notification when getStatus()
 * changes. onSensorChanged() filters samples, computes a motion magnitude against a sensitivity
 * threshold and then either records the test result or calls lockNow. disable, update, applyState
 * and getDebugInfo assert the main thread, and the listener is registered on a main-looper handler
 * so sensor callbacks arrive there too.
 */
package bravavia;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

import com.landevan.pro.bravavia.BravaViaAdminReceiver;
import com.landevan.pro.bravavia.BravaViaService;

import androidx.core.content.ContextCompat;

import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.Pair;

import kotlin.ranges.RangesKt;

import tasks.DeferredAction;

/**
 * Singleton coordinator that manages the accelerometer listener lifecycle,
 * detects shake events, and triggers screen locks.
 */
public final class BravaViaManager implements SensorEventListener {
    public static BravaViaManager instance;

    public final Context context;
    public final SharedPreferences prefs;
    public final SensorManager sensorManager;
    public final KeyguardManager keyguardManager;
    public final PowerManager powerManager;
    public final DevicePolicyManager policyManager;
    public final ComponentName adminComponent;
    public final SensorTestState state;
    public final Handler handler;
    public final DeferredAction refreshTask;

    public BravaViaService service;
    public boolean listening;
    public boolean serviceRunning;
    public boolean serviceStopping;
    /**
     * startPending and startRetryAt throttle service starts to one attempt per 5 seconds.
     */
    public boolean startPending;
    public long startRetryAt;
    /**
     * Stays true after a failed registration, so update() does not retry until it is cleared
     * through setTriggered(false).
     */
    public boolean registrationFailed;
    /**
     * Once set, sensing stays off, and getStatus reports SERVICE_ERROR while enabled, until
     * cleared through setFailed(false).
     */
    public boolean lockFailed;
    /**
     * Until this time the unlocked prerequisite is false, which keeps the sensor off right after a
     * lock.
     */
    public long lockedUntil;

    public BravaViaManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("arx_sensor_lock", Context.MODE_PRIVATE);
        sensorManager = context.getSystemService(SensorManager.class);
        keyguardManager = context.getSystemService(KeyguardManager.class);
        powerManager = context.getSystemService(PowerManager.class);
        policyManager = context.getSystemService(DevicePolicyManager.class);
        adminComponent = new ComponentName(context, BravaViaAdminReceiver.class);
        state = new SensorTestState();
        state.enabled = prefs.getBoolean("enabled", false);
        // Stored sensitivity is clamped to 0..2 with default 1; a stored 5 becomes 2 and -1
        // becomes 0.
        state.sensitivity = RangesKt.coerceIn(prefs.getInt("sensitivity", 1), 0, 2);
        // Passed to registerListener so that sensor events run on the main thread that
        // checkMainThread expects.
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new DeferredAction(this, 23);
    }

    public static void checkMainThread() {
        // Throws IllegalStateException when called from any thread but the main looper's.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            throw new IllegalStateException("Check failed.");
        }
    }

    /** Cancels an active test session and releases the sensor. */
    public final void disable() {
        checkMainThread();
        // Without a test window this is a no-op, so it never tears down normal enabled sensing.
        if (!hasActiveSession()) return;
        state.expire();
        unregister();
        update();
    }

    /** Starts the foreground service, or refreshes the state when it already runs. */
    public final void startService() {
        Context context = this.context;

        // A running service is only reconciled; once it is stopping it is left alone.
        if (serviceRunning) {

            if (!serviceStopping) {

                this.update();
            }

        } else if (!startPending || SystemClock.elapsedRealtime() >= startRetryAt) {

            // Marks the start pending for 5 s; a call at 10000 ms blocks further attempts until
            // 15000 ms.
            this.startPending = true;
            this.startRetryAt = SystemClock.elapsedRealtime() + 5000L;
            try {
                ContextCompat.startForegroundService(context, new Intent(context, BravaViaService.class));
            } catch (RuntimeException e) {

                // A start that throws clears the pending flag, so the next call retries at once.
                this.startPending = false;
            }
        }
    }

    public final boolean isAdminActive() {
        return policyManager.isAdminActive(adminComponent);
    }

    public final boolean hasActiveSession() {
        // A test session exists exactly while expiresAt is non-null.
        return state.expiresAt != null;
    }

    public final BravaViaPrerequisites getPrerequisites() {
        KeyguardManager keyguard;
        keyguard = this.keyguardManager;
        // unlocked needs an interactive screen, no keyguard lock and the post-lock grace period to
        // have passed.
        return new BravaViaPrerequisites(
                keyguard.isDeviceSecure(),
                this.isAdminActive(),
                this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null,
                this.powerManager.isInteractive() && !keyguard.isKeyguardLocked() &&
                        SystemClock.elapsedRealtime() >= this.lockedUntil);
    }

    /** Reconciles the sensor, foreground service, and notification from persisted and runtime state. */
    public final void update() {
        checkMainThread();
        boolean hadSession = hasActiveSession();
        long now = SystemClock.elapsedRealtime();
        SensorTestState testState = state;
        Long expiry = testState.expiresAt;
        // An elapsed test window is cleared first so the rest of the reconcile sees the session as
        // over.
        if (expiry != null && now >= expiry) testState.expire();
        // Only drops the listener when this very call ended the session.
        if (hadSession && !hasActiveSession()) unregister();
        BravaViaPrerequisites prereqs = this.getPrerequisites();
        // Sensing needs a running, non-stopping service, no lock failure, and prerequisites that
        // fit the current mode.
        boolean needsSensor = this.serviceRunning && !this.serviceStopping && !this.lockFailed && testState.meetsPrerequisites(prereqs);
        if (needsSensor) {
            if (!this.listening && !this.registrationFailed) {
                // Old sample and peak data are cleared so a fresh registration starts from no
                // baseline.
                testState.reset();
                boolean registered;
                try {
                    // Requests 20000 µs between samples with no batching latency, delivered on the
                    // main-looper handler.
                    registered = this.sensorManager.registerListener(this, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 20000, 0, handler);
                } catch (RuntimeException ex) {
                    registered = false;
                }
                this.listening = registered;
                // A throw or a false result both count as a failure that blocks retries.
                this.registrationFailed = !registered;
                // The registration time lets getStatus show STARTING for up to 2 s before the
                // first sample.
                if (registered) testState.sensorRegisteredAt = SystemClock.elapsedRealtime();
            }
        } else {
            this.unregister();
        }
        // With sensing disabled and no test running, the service is told to stop once;
        // serviceStopping prevents a repeat stopSelf.
        if (!testState.enabled && !this.hasActiveSession() && this.serviceRunning && !this.serviceStopping) {
            this.serviceStopping = true;

            Service svc = this.service;
            if (svc != null) {
                svc.stopSelf();
            }
        }
        BravaViaService service = this.service;

        if (service != null) {

            BravaViaStatus status = this.getStatus();

            // The notification is reposted under the fixed id 3618 only when the status changes,
            // replacing the previous one.
            if (service.state != status) {

                service.state = status;

                service.getSystemService(NotificationManager.class)
                        .notify(3618, service.buildNotification(status));
            }
        }
    }

    public final Map getDebugInfo() {
        checkMainThread();
        SensorTestState testState = state;
        Pair entryEnabled = new Pair("enabled", testState.enabled);
        Pair entrySensitivity = new Pair("sensitivity", testState.sensitivity);
        Pair entryStatus = new Pair("status", getStatus().label);
        Pair entrySecure = new Pair("secure", this.keyguardManager.isDeviceSecure());
        Pair admin = new Pair("admin", this.isAdminActive());
        Pair hasActiveSession = new Pair("testing", this.hasActiveSession());
        Pair testHit = new Pair("testHit", testState.testHit);
        long now = SystemClock.elapsedRealtime();
        // A recent test peak is reported instead of the current magnitude.
        Double level = (double) (testState.expiresAt != null && now - testState.peakTime < 800L
                ? testState.peakLevel
                : testState.window.magnitude);
        Pair levelEntry = new Pair("level", level);
        long now2 = SystemClock.elapsedRealtime();
        Long expiry = testState.expiresAt;
        int remaining = 0;
        if (expiry != null) {
            long millis = expiry.longValue() - now2;
            // Remaining time is rounded up to whole seconds and floored at zero; 1500 ms left
            // gives (1500+999)/1000 = 2.
            remaining = (int) ((Math.max(0L, millis) + 999) / 1000);
        }
        return MapsKt.mapOf(entryEnabled, entrySensitivity, entryStatus, entrySecure, admin, hasActiveSession,
                testHit, levelEntry, new Pair("testRemainingSeconds", remaining));
    }

    /** Derives the current status from settings, prerequisites and sensor state. */
    public final BravaViaStatus getStatus() {
        long now = SystemClock.elapsedRealtime();
        SensorTestState testState = state;
        boolean enabled = testState.enabled;
        BravaViaStatus status = BravaViaStatus.DISABLED;
        // The order of checks below sets precedence: stopping, then lock failure, then start
        // throttling, then prerequisites, then sample freshness.
        if (enabled || hasActiveSession()) {
            if (serviceStopping) {
                status = BravaViaStatus.STARTING;
            } else if (lockFailed && testState.enabled) {
                status = BravaViaStatus.SERVICE_ERROR;
            } else if (!startPending || now >= startRetryAt) {
                BravaViaPrerequisites prereqs = getPrerequisites();
                boolean svc = serviceRunning;
                boolean list = listening;
                boolean regFailed = registrationFailed;
                if (testState.enabled || testState.expiresAt != null) {
                    // Screen lock and admin are demanded only when enabled, so a test session can
                    // run without them.
                    if (testState.enabled && !prereqs.secure) {
                        status = BravaViaStatus.NEEDS_SCREEN_LOCK;
                    } else if (testState.enabled && !prereqs.admin) {
                        status = BravaViaStatus.NEEDS_ADMIN;
                    } else if (!prereqs.sensor) {
                        status = BravaViaStatus.SENSOR_UNAVAILABLE;
                    } else if (!svc) {
                        status = BravaViaStatus.SERVICE_ERROR;
                    } else if (!prereqs.unlocked) {
                        status = BravaViaStatus.LOCKED;
                    } else if (!list) {
                        status = regFailed ? BravaViaStatus.SENSOR_UNAVAILABLE : BravaViaStatus.STARTING;
                    } else {
                        Long timeSinceSample = testState.lastSampleTime;
                        // With no sample yet, STARTING lasts 2 s from registration before becoming
                        // SENSOR_UNAVAILABLE; with no registration time, reg is now, so the result
                        // is STARTING.
                        if (timeSinceSample == null) {
                            Long timeSinceSample2 = testState.sensorRegisteredAt;
                            long reg = timeSinceSample2 != null ? timeSinceSample2 : now;
                            status = now - reg < 2000L
                                    ? BravaViaStatus.STARTING
                                    : BravaViaStatus.SENSOR_UNAVAILABLE;
                        } else if (now - timeSinceSample < 2000L) {
                            // A sample newer than 2 s means the sensor is live.
                            status = testState.expiresAt != null ? BravaViaStatus.TESTING : BravaViaStatus.ACTIVE;
                        } else {
                            status = BravaViaStatus.SENSOR_UNAVAILABLE;
                        }
                    }
                }
            } else {
                status = BravaViaStatus.STARTING;
            }
        }
        return status;
    }

    /*
     * The plugin's names for the runtime state: triggered is a failed sensor registration and
     * failed a failed lock (both cleared only by the plugin), sensorRegistered the live listener,
     * suspended a service that is stopping.
     */
    public final boolean getTriggered() {
        return registrationFailed;
    }

    public final void setTriggered(boolean triggered) {
        registrationFailed = triggered;
    }

    public final boolean getFailed() {
        return lockFailed;
    }

    public final void setFailed(boolean failed) {
        lockFailed = failed;
    }

    public final boolean getSensorRegistered() {
        return listening;
    }

    public final boolean getSuspended() {
        return serviceStopping;
    }

    public final boolean isTesting() {
        return hasActiveSession();
    }

    public final SharedPreferences getPreferences() {
        return prefs;
    }

    public final DevicePolicyManager getDevicePolicyManager() {
        return policyManager;
    }

    /**
     * Makes a changed setting or test window take effect: the listener is dropped so the next
     * reconcile registers it afresh from the new state.
     */
    public final void applyState() {
        checkMainThread();
        unregister();
        update();
    }

    /** Removes the accelerometer listener. Safe to call multiple times. */
    public final void unregister() {
        // unregisterListener is called only while listening, but sample state is reset every time.
        if (listening) sensorManager.unregisterListener(this);
        listening = false;
        state.reset();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Samples accelerometer motion and converts material movement into a shake signal. */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");

        // Events arriving after unregister, or with fewer than three axes, are ignored.
        if (this.listening && event.values.length >= 3) {

            long now = SystemClock.elapsedRealtime();
            boolean hasActiveSession = this.hasActiveSession();

            SensorTestState testState = state;
            Long expiry = testState.expiresAt;
            if (expiry != null && now >= expiry) testState.expire();

            // If the test window ran out at this sample, sensing stops and the state is reconciled
            // instead of processing it.
            if (hasActiveSession && !this.hasActiveSession()) {
                this.unregister();
                this.update();
                return;
            }

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Nanoseconds become milliseconds so they compare with elapsedRealtime values.
            long sensorTimestamp = event.timestamp / 1000000L;
            MotionSample window = state.window;

            // Only finite, non-zero samples that are not older than two seconds are used.
            if (Math.abs(x) <= Float.MAX_VALUE && Math.abs(y) <= Float.MAX_VALUE && Math.abs(z) <= Float.MAX_VALUE
                    && sensorTimestamp >= 0L && (x != 0.0f || y != 0.0f || z != 0.0f) && sensorTimestamp <= now
                    && now - sensorTimestamp < 2000L) {

                Long lastEventTime = state.lastEventTime;
                // A timestamp that does not advance drops the sample and clears the baseline.
                if (lastEventTime != null && sensorTimestamp <= lastEventTime) {
                    window.reset();
                    return;
                }

                state.lastEventTime = sensorTimestamp;
                state.lastSampleTime = now;

                int sensitivity = state.sensitivity;
                boolean shakeTriggered = false;

                if (Math.abs(x) <= Float.MAX_VALUE && Math.abs(y) <= Float.MAX_VALUE && Math.abs(z) <= Float.MAX_VALUE
                        && sensorTimestamp >= 0L) {

                    float[] prev = window.values;
                    long elapsed = sensorTimestamp - window.timestamp;

                    // Without a previous sample, or after a gap over 500 ms, this sample becomes
                    // the new baseline with magnitude 0.
                    if (prev != null && elapsed > 0L && elapsed <= 500L) {

                        // Samples closer than 50 ms to the previous one are skipped.
                        if (elapsed >= 50L) {

                            // Per-axis changes below 2.0 are treated as zero to ignore small
                            // jitter.
                            float deltaX = Math.abs(x - prev[0]);
                            if (deltaX < 2.0f) deltaX = 0f;

                            float deltaY = Math.abs(y - prev[1]);
                            if (deltaY < 2.0f) deltaY = 0f;

                            float deltaZ = Math.abs(z - prev[2]);
                            if (deltaZ < 2.0f) deltaZ = 0f;

                            window.values = new float[]{x, y, z};
                            window.timestamp = sensorTimestamp;

                            // The threshold is 28 for sensitivity 0, 12 for 2 and 20 otherwise.
                            // Deltas (10, 0, 10) give length 14.14, so 14.14/12 clamps to 1.0 and
                            // triggers, while 14.14/20 = 0.71 does not.
                            float threshold1 = sensitivity == 0 ? 28.0f : (sensitivity == 2 ? 12.0f : 20.0f);
                            float peak = RangesKt.coerceIn((float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / threshold1, 0.0f, 1.0f);
                            window.magnitude = peak;

                            // After a trigger, further shakes are ignored for 2000 ms of sensor
                            // time.
                            boolean armed = window.lastTriggerTime == null || sensorTimestamp - window.lastTriggerTime >= 2000L;
                            if (peak >= 1.0f && armed) {
                                window.lastTriggerTime = sensorTimestamp;
                                shakeTriggered = true;
                            }
                        }

                    } else {

                        window.values = new float[]{x, y, z};
                        window.timestamp = sensorTimestamp;
                        window.magnitude = 0.0f;
                    }

                } else {
                    window.reset();
                }

                if (state.expiresAt != null) {

                    // The shown peak is held for 800 ms unless a larger magnitude replaces it;
                    // getDebugInfo reads it over the same span.
                    if (now - state.peakTime >= 800L || window.magnitude > state.peakLevel) {

                        state.peakLevel = window.magnitude;
                        state.peakTime = now;
                    }

                    // A hit stays recorded for the rest of the session.
                    state.testHit = state.testHit || shakeTriggered;

                } else if (state.enabled && shakeTriggered) {

                    // Prerequisites are rechecked at shake time; if they no longer hold, the state
                    // is reconciled without locking.
                    if (!state.meetsPrerequisites(getPrerequisites())) {
                        update();
                        return;
                    }

                    try {
                        DevicePolicyManager dpm = this.policyManager;
                        dpm.lockNow();
                        // The 1 s grace keeps the unlocked prerequisite false, so update does not
                        // re-register the sensor at once.
                        this.lockedUntil = now + 1000;
                        this.unregister();
                    } catch (RuntimeException e) {
                        // A failed lock sets the sticky lockFailed flag, which keeps sensing off.
                        this.lockFailed = true;
                        this.unregister();
                    }

                    this.update();
                }

            } else {
                // A rejected sample clears the baseline so the next valid one starts fresh.
                window.reset();
            }
        }
    }
}
