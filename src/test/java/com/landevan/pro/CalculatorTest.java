/*
 * Robolectric tests that drive the calculator-mode method channel the way the Flutter side does,
 * through the inherited dart and engine, and check what Android then reports: launcher components,
 * shortcuts, notifications, night mode and the overlay view. In every test the device is made
 * secure and a credential confirmation is queued through prompts before a six-digit PIN is saved
 * with configure. The status call is read back as a map to check enabled, locked and the overlay
 * generation. The static disguise manager is cleared after each test so that no lock state or
 * overlay carries into the next one.
 */
package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import app.disguise.DisguiseManager;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import com.landevan.pro.start.Prompts;
import io.flutter.embedding.engine.FlutterEngine;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The calculator disguise: the PIN behind the device credential, the overlay, the launcher alias, the relock. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest extends AppTest {
    /**
     * Method channel name shared by every call and by the "changed" message that Dart is checked
     * to receive.
     */
    private static final String CHANNEL = "com.landevan.pro/calculator_mode";
    private Activity activity;
    private Prompts prompts;

    @Before
    public void holdTheUser() {
        // While a call waits, the user answers the device-credential prompt with the screen-lock PIN, as Android reports it.
        prompts = device.prompts;
        // The activity the launcher started; it supplies the system services, the package manager
        // and the window the overlay attaches to.
        activity = device.launcher.get();
    }

    /** The disguise manager is one per process; each test's process starts without it. */
    @After
    public void end() {
        // Without this, the next test's getInstance would hand back the previous test's manager,
        // with its overlay and lock state still set.
        ReflectionHelpers.setStaticField(DisguiseManager.class, "instance", null);
    }

    private Map<?, ?> status() {
        // Answers the map the status call returns; the tests read its "enabled", "locked" and
        // "generation" keys.
        return (Map<?, ?>) dart.invoke(engine, CHANNEL, "status", null).value;
    }

    /** A PIN is refused until it is six digits on a secure device; saved behind the credential, it switches the launcher alias, drops conversation shortcuts and reposts notifications neutral. */
    @Test
    public void configureSavesThePinAndSwitchesTheLauncher() {
        // Both of the first two calls run on a device with no screen lock, yet the five-digit PIN
        // gets a different error code than the six-digit one.
        assertEquals("unavailable", dart.invoke(engine, CHANNEL, "configure", Map.of("secret", "12345")).error.code);
        assertEquals("needsScreenLock", dart.invoke(engine, CHANNEL, "configure", Map.of("secret", "123456")).error.code);
        // Gives the device a screen lock, then queues one confirmation for the credential prompt
        // that configure waits on.
        prompts.secure();
        prompts.confirm();
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        // One shortcut has the arx_conversation_ prefix and one does not; after configure only
        // "sos" may remain.
        shortcuts.addDynamicShortcuts(Arrays.asList(new ShortcutInfo.Builder(activity, "arx_conversation_7").setShortLabel("Ann").setIntent(new Intent(Intent.ACTION_VIEW)).build(),
                new ShortcutInfo.Builder(activity, "sos").setShortLabel("SOS").setIntent(new Intent(Intent.ACTION_VIEW)).build()));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        notifications.createNotificationChannel(new NotificationChannel("chat", "Chats", NotificationManager.IMPORTANCE_HIGH));
        // A chat notification with a revealing title, under id 5, so the repost can later be
        // looked up by the same id.
        notifications.notify(5, new Notification.Builder(activity, "chat").setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle("Ann: hello").build());
        Dart.Reply configured = dart.invoke(engine, CHANNEL, "configure", Map.of("secret", "123456"));
        // The error itself is the failure message, so a refusal shows its code.
        assertNull(String.valueOf(configured.error), configured.error);
        assertEquals(true, status().get("enabled"));
        PackageManager pm = activity.getPackageManager();
        // The alias swap: the calculator launcher component must be enabled and the default one
        // disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(activity, "com.landevan.pro.CalculatorLauncher")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(activity, "com.landevan.pro.DefaultLauncher")));
        // Dart is told of the change by a "changed" call with null arguments.
        assertTrue(dart.received.contains(CHANNEL + " call changed null"));
        assertEquals(Arrays.asList("sos"), shortcuts.getDynamicShortcuts().stream().map(ShortcutInfo::getId).collect(Collectors.toList()));
        Notification reposted = shadowOf(notifications).getNotification(5);
        // The reposted title must equal the app string with that resource id, not "Ann: hello".
        assertEquals(activity.getString(2131886131), reposted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // FLAG_ONLY_ALERT_ONCE lets the repost replace id 5 without sounding or vibrating again.
        assertTrue((reposted.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0);
    }

    /** Screen off relocks and covers the host; a wrong PIN keeps it locked, the right one unlocks, a drawn frame lifts the cover. */
    @Test
    public void screenOffRelocksAndThePinUnlocks() throws Exception {
        prompts.secure();
        prompts.confirm();
        dart.invoke(engine, CHANNEL, "configure", Map.of("secret", "204060"));
        // Delivers the screen-off broadcast; the lock and the overlay must follow from it alone.
        device.intent("-", Intent.ACTION_SCREEN_OFF, null, null);
        assertEquals(true, status().get("locked"));
        View overlay = DisguiseManager.getInstance(activity).overlay;
        assertNotNull(overlay);
        // The overlay is added straight to the activity's decor view, above all of the Flutter
        // content.
        assertTrue(overlay.getParent() == activity.getWindow().getDecorView());
        assertEquals(false, dart.invoke(engine, CHANNEL, "unlock", Map.of("input", "111111")).value);
        assertEquals(true, status().get("locked"));
        // The right PIN is tried only after the main looper's clock has moved 1.1 s past the wrong
        // try.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertEquals(true, dart.invoke(engine, CHANNEL, "unlock", Map.of("input", "204060")).value);
        assertEquals(false, status().get("locked"));
        // frameReady must carry the generation that status reports right now; 100 ms later the
        // overlay is detached from its parent.
        dart.invoke(engine, CHANNEL, "frameReady", Map.of("generation", status().get("generation")));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertNull(overlay.getParent());
    }

    /** While disguised the app's night mode follows the Flutter theme setting; cleared, it goes back to auto. */
    @Test
    public void nightModeFollowsTheThemeWhileDisguised() {
        prompts.secure();
        prompts.confirm();
        dart.invoke(engine, CHANNEL, "configure", Map.of("secret", "135790"));
        // The value is written under the "flutter." prefix in the Flutter shared preferences file;
        // the test expects 2 to put the app into night mode with no further channel call.
        activity.getSharedPreferences("FlutterSharedPreferences", 0).edit().putLong("flutter.themeMode", 2L).commit();
        assertEquals(UiModeManager.MODE_NIGHT_YES, shadowOf(activity.getSystemService(UiModeManager.class)).getApplicationNightMode());
        // A HashMap, because Map.of rejects a null value and a null secret is what clears the PIN.
        Map<String, Object> clear = new HashMap<>();
        clear.put("secret", null);
        // Clearing the PIN passes the credential prompt too, so a second confirmation is queued.
        prompts.confirm();
        assertNull(dart.invoke(engine, CHANNEL, "configure", clear).error);
        assertEquals(false, status().get("enabled"));
        assertEquals(UiModeManager.MODE_NIGHT_AUTO, shadowOf(activity.getSystemService(UiModeManager.class)).getApplicationNightMode());
    }

    /** While disguised a local notification is posted neutral, its tap opens the app with its id and payload. */
    @Test
    public void localNotificationsAreNeutralWhileDisguised() {
        prompts.secure();
        prompts.confirm();
        dart.invoke(engine, CHANNEL, "configure", Map.of("secret", "246802"));
        // The local-notifications plugin's show call, with id 9, so the test can look up the
        // posted notification by that id.
        dart.invoke(engine, "dexterous.com/flutter/local_notifications", "show", Map.of("id", 9, "title", "Ann", "body", "hello", "payload", "chat:7"));
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(9);
        assertEquals(activity.getString(2131886131), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent is unwrapped to the intent it would start: a SELECT_NOTIFICATION
        // action that still carries the original payload.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("SELECT_NOTIFICATION", tap.getAction());
        assertEquals("chat:7", tap.getStringExtra("payload"));
    }

}
