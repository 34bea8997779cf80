package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;
import app.security.SplashActivity;
import com.landevan.pro.security.GrapheneAdmissionApplication;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the app comes up as a device starts it, and MainActivity's own jobs run from there. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {
    private Activity activity;

    @Before
    public void holdTheLauncher() throws Exception {
        activity = device.launcher.get();
    }

    /** The Application, the launcher (the gate over MainActivity), the one app engine with plugins and channels. */
    @Test
    public void startsTheAppEngineWithItsPluginsAndChannels() throws Exception {
        assertTrue(device.application instanceof GrapheneAdmissionApplication);
        assertEquals(SplashActivity.class, activity.getClass());
        assertTrue(Device.channels(engine).containsAll(Arrays.asList("com.landevan.pro/calculator_mode",
                "com.landevan.pro/sensor_lock", "com.landevan.pro/graphene_update", "com.landevan.pro/vpn",
                "com.landevan.pro/call_foreground", "arx.security/private_clipboard", "com.landevan.pro/system_pip",
                "com.landevan.pro/permissions", "com.landevan.pro/keyboard_locale", "com.landevan.pro/notifications",
                "dev.flutter.pigeon.audio_player.AudioPlayerHostApi.play")));
    }

    /** POST_NOTIFICATIONS is asked for once, and the preference keeps it from being asked again. */
    @Test
    public void asksForNotificationsOnce() {
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(activity.getSharedPreferences("arx_graphene_permissions", Context.MODE_PRIVATE).getBoolean("post_notifications_requested", false));
    }

    /** The private clipboard copies only under FLAG_SECURE, and an app-owned clip does not read back as public. */
    @Test
    public void privateClipboardNeedsTheSecureFlag() {
        Map<String, Object> copy = Map.of("owner", "0b6c1e0e-2f5e-4c43-9a55-1f0f3c3b2a10", "text", "hello");
        assertEquals(false, dart.invoke(engine, "arx.security/private_clipboard", "copySensitive", copy).value);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        assertEquals(true, dart.invoke(engine, "arx.security/private_clipboard", "copySensitive", copy).value);
        assertNull(dart.invoke(engine, "arx.security/private_clipboard", "readPublic", null).value);
    }

    /** The screenshot canvas sets and clears FLAG_SECURE on the host window. */
    @Test
    public void screenshotCanvasTogglesTheSecureFlag() {
        dart.invoke(engine, "arx.security/screenshot_canvas", "setProtected", Map.of("enabled", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        dart.invoke(engine, "arx.security/screenshot_canvas", "setProtected", Map.of("enabled", false));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** The screenshot permission reads as denied, then as granted once the media permission is held. */
    @Test
    public void screenshotPermissionStatusFollowsTheGrant() {
        assertEquals("denied", dart.invoke(engine, "arx.security/screenshot_permission", "getScreenshotPermissionStatus", null).value);
        shadowOf(device.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals("granted", dart.invoke(engine, "arx.security/screenshot_permission", "getScreenshotPermissionStatus", null).value);
    }

    /** Picture-in-picture can be enabled only where the device has the feature. */
    @Test
    public void pictureInPictureNeedsTheFeature() {
        assertEquals(false, dart.invoke(engine, "com.landevan.pro/system_pip", "setEnabled", Map.of("enabled", true)).value);
        shadowOf(device.application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        assertEquals(true, dart.invoke(engine, "com.landevan.pro/system_pip", "setEnabled", Map.of("enabled", true)).value);
    }

    /** A home-widget link, the SOS shortcut and a conversation shortcut reach Dart. */
    @Test
    public void launchIntentsReachDart() throws Exception {
        device.intent(MainActivity.class.getName(), "android.intent.action.VIEW", null, "arx.prod://home-widget/chats");
        device.intent(MainActivity.class.getName(), "com.landevan.pro.action.SOS_SHORTCUT", null, null);
        device.intent(MainActivity.class.getName(), "-", new JSONObject().put("com.landevan.pro.extra.CHAT_ID", "42"), null);
        assertTrue(dart.received.contains("com.landevan.pro/home_widget_deep_link call onHomeWidgetDeepLink \"arx.prod:\\/\\/home-widget\\/chats\""));
        assertTrue(dart.received.contains("com.landevan.pro/sos_shortcut call onSosShortcut null"));
        assertTrue(dart.received.contains("com.landevan.pro/conversation_shortcut call onConversationShortcut \"42\""));
    }

    /**
     * MainActivity's own channels: notifications turn on once the user allows them, a permission request is answered
     * from onRequestPermissionsResult, a call without a permission is refused, the keyboard's language is read.
     */
    @Test
    public void mainActivityOwnChannelsAnswer() throws Exception {
        assertEquals(false, dart.invoke(engine, "com.landevan.pro/notifications", "areNotificationsEnabled", null).value);
        device.prompts.line("android result permissions ok");
        assertEquals(true, dart.invoke(engine, "com.landevan.pro/notifications", "areNotificationsEnabled", null).value);
        device.prompts.line("android result permissions ok");
        assertEquals("granted", dart.invoke(engine, "com.landevan.pro/permissions", "requestPermission", Map.of("permission", Manifest.permission.RECORD_AUDIO)).value);
        assertEquals("invalid_args", dart.invoke(engine, "com.landevan.pro/permissions", "getPermissionStatus", null).error.code);
        device.prompts.line("android keyboard de-CH");
        assertEquals("de-CH", dart.invoke(engine, "com.landevan.pro/keyboard_locale", "getKeyboardLocale", null).value);
    }

    /** The launcher's static SOS shortcut starts MainActivity, which hands it to Dart. */
    @Test
    public void sosShortcutReachesDart() throws Exception {
        assertEquals("started", device.line("android shortcut sos"));
        assertTrue(dart.received.contains("com.landevan.pro/sos_shortcut call onSosShortcut null"));
    }

    /** A share payload written by the share sheet is read, pushed as onShareReceived and deleted. */
    @Test
    public void sharePayloadIsDelivered() throws Exception {
        File payload = new File(device.application.getCacheDir(), "share_payload.json");
        Files.write(payload.toPath(), "{\"files\":[],\"contacts\":[\"7\"],\"message\":\"hi\"}".getBytes(StandardCharsets.UTF_8));
        device.intent(MainActivity.class.getName(), "com.landevan.pro.SHARE_PAYLOAD", null, null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(dart.received.stream().anyMatch(line -> line.startsWith("share_channel call onShareReceived") && line.contains("hi")));
        assertFalse(payload.exists());
    }
}
