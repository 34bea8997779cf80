/*
 * Drives shake-to-lock through the sensor_lock channel on a simulated device with one
 * accelerometer, launching the app and reading replies from its engine. Configure is refused until
 * the settings screen reports itself visible, the sensitivity is accepted, the device is secure
 * and the device-admin prompt returns ok. Once enabled and its service started, the service
 * listens to the accelerometer and its status goes from starting to active to locked as readings
 * arrive. The USER_PRESENT and SCREEN_OFF broadcasts then add and remove that listener.
 */
package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.os.SystemClock;
import bravavia.BravaViaManager;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import com.landevan.pro.start.Prompts;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Shake-to-lock: its settings behind the device admin, and the service that locks on a shake. */
@RunWith(RobolectricTestRunner.class)
public class SensorLockTest {
    private static final String CHANNEL = "com.landevan.pro/sensor_lock";
    private Device device;
    private Dart dart;
    private FlutterEngine engine;
    private Activity activity;
    private SensorManager sensors;
    private Prompts prompts;

    @Before
    public void start() {
        device = new Device();
        // While a call waits, the user activates the device admin that the app asked for, as Android answers it.
        prompts = device.prompts;
        dart = new Dart(null, device::whileWaiting);
        sensors = device.application.getSystemService(SensorManager.class);
        // Registered before launch so that shake() finds it through getDefaultSensor and the
        // service has an accelerometer to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(device.launch());
        activity = device.launcher.get();
        engine = device.engine();
    }

    /** The manager is one per process; each test's process starts without it. */
    @After
    public void end() {
        BravaViaManager.instance = null;
    }

    /**
     * An error reply becomes a map with its code under "error", so tests read a refusal and a
     * result the same way, through get.
     */
    private Map<?, ?> call(String method, Object arguments) {
        Dart.Reply reply = dart.invoke(engine, CHANNEL, method, arguments);
        return reply.error != null ? Map.of("error", reply.error.code) : (Map<?, ?>) reply.value;
    }

    /** Enabling needs the settings screen, a valid sensitivity, a screen lock and the device admin. */
    @Test
    public void configureEnablesBehindTheDeviceAdmin() {
        assertEquals("disabled", call("status", null).get("status"));
        // Refused before settingsVisible, even with the sensitivity of 1 that is accepted below.
        assertEquals("unavailable", call("configure", Map.of("enabled", true, "sensitivity", 1)).get("error"));
        dart.invoke(engine, CHANNEL, "settingsVisible", Map.of("visible", true));
        // With the screen visible, 5 is still refused while 1 passes this check and reaches the
        // screen-lock check.
        assertEquals("unavailable", call("configure", Map.of("enabled", true, "sensitivity", 5)).get("error"));
        assertEquals("needsScreenLock", call("configure", Map.of("enabled", true, "sensitivity", 1)).get("error"));
        prompts.secure();
        prompts.result(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, "ok");
        Map<?, ?> enabled = call("configure", Map.of("enabled", true, "sensitivity", 2));
        // The whole reply is the failure message, so a refusal shows its error code.
        assertEquals(String.valueOf(enabled), true, enabled.get("enabled"));
        assertEquals(true, enabled.get("admin"));
        assertEquals(2, call("status", null).get("sensitivity"));
    }

    /** The service listens while enabled, a shake locks the screen, USER_PRESENT re-arms it, SCREEN_OFF stops it. */
    @Test
    public void theServiceLocksOnAShake() throws Exception {
        prompts.secure();
        prompts.result(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, "ok");
        dart.invoke(engine, CHANNEL, "settingsVisible", Map.of("visible", true));
        call("configure", Map.of("enabled", true, "sensitivity", 2));
        device.startServices();
        // Nothing has been read yet, so the service has not armed.
        assertEquals("starting", call("status", null).get("status"));
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        long now = SystemClock.elapsedRealtime();
        // A resting reading of gravity alone, 100 ms before now, arms the service without locking.
        shake(new float[] {0f, 0f, 9.8f}, now - 100);
        assertEquals("active", call("status", null).get("status"));
        // The magnitude is sqrt(15² + 25.8²), about 29.8 m/s² or roughly 3 g against 9.8 at rest,
        // and at sensitivity 2 this locks.
        shake(new float[] {0f, 15f, 25.8f}, now);
        assertEquals("locked", call("status", null).get("status"));
        // Locking also unregisters the listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        KeyguardManager keyguard = device.application.getSystemService(KeyguardManager.class);
        assertTrue(keyguard.isKeyguardLocked());
        // The user unlocks; Android then sends USER_PRESENT.
        shadowOf(keyguard).setKeyguardLocked(false);
        shadowOf(keyguard).setIsDeviceLocked(false);
        // After the unlock above, USER_PRESENT registers the listener again.
        device.intent("-", Intent.ACTION_USER_PRESENT, null, null);
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        // The device is marked non-interactive to match the SCREEN_OFF broadcast that follows.
        shadowOf(device.application.getSystemService(PowerManager.class)).setIsInteractive(false);
        device.intent("-", Intent.ACTION_SCREEN_OFF, null, null);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    private void shake(float[] values, long at) {
        // Sensor timestamps are in nanoseconds while at is elapsedRealtime milliseconds, so now -
        // 100 becomes 100,000,000 ns before now.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(values).setTimestamp(at * 1_000_000L).build());
    }
}
