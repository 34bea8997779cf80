package com.landevan.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.StandardMessageCodec;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Conversation shortcuts and mini apps, through the start's engine: shortcuts and their tap, the
 * mini-app pin, the platform view and its channel, profile clearing, haptics, the biometric vault, orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppsTest extends AppTest {
    private static final String SHORTCUTS = "com.landevan.pro/conversation_shortcuts";
    private static final String HEX = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private Object call(String channel, String method, Object args) {
        Dart.Reply reply = dart.invoke(engine, channel, method, args);
        return reply.error != null ? reply.error.code : reply.value;
    }

    /** Dart's AndroidView("arx/mini_app") with these creation params; the view is shown in the launcher's window. */
    private void createView(int id, Map<String, Object> params) {
        ByteBuffer bytes = (ByteBuffer) StandardMessageCodec.INSTANCE.encodeMessage(params).flip();
        byte[] encoded = new byte[bytes.remaining()];
        bytes.get(encoded);
        assertEquals(id, call("flutter/platformviews", "create", Map.of("id", id, "viewType", "arx/mini_app", "params", encoded)));
    }

    private Map<String, Object> viewParams(String origin) {
        return Map.of("enabled", true, "url", "https://www.miniapp.example/bot/x", "origins", List.of(origin),
                "accountId", "acc1", "botId", "bot1");
    }

    /** A pushed shortcut opens its chat; migration rewrites an old shortcut's intent for the launcher, once. */
    @Test
    public void conversationShortcuts() throws Exception {
        assertEquals(true, call(SHORTCUTS, "pushConversationShortcut", Map.of("shortcutId", "arx_conversation_42", "chatId", "42", "shortLabel", "Alice")));
        // an earlier version's shortcut, whose intent targets an activity the app no longer has
        Intent old = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(device.application, "com.landevan.pro.OldActivity"));
        ShortcutManagerCompat.pushDynamicShortcut(device.application,
                new ShortcutInfoCompat.Builder(device.application, "arx_conversation_7").setShortLabel("Bob").setIntent(old).build());
        assertEquals(1, call(SHORTCUTS, "migrateExistingShortcuts", null));
        assertEquals(0, call(SHORTCUTS, "migrateExistingShortcuts", null));
        ShortcutInfoCompat migrated = ShortcutManagerCompat.getDynamicShortcuts(device.application).stream()
                .filter(s -> s.getId().equals("arx_conversation_7")).findFirst().get();
        Intent tap = migrated.getIntents()[0];
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        device.intent(tap.getComponent().getClassName(), tap.getAction(), new org.json.JSONObject().put("com.landevan.pro.extra.CHAT_ID",
                tap.getStringExtra("com.landevan.pro.extra.CHAT_ID")), null);
        assertTrue(dart.received.contains("com.landevan.pro/conversation_shortcut call onConversationShortcut \"7\""));
    }

    /** The pin request is refused for a bad id; a pinned one reports its id after the launcher's broadcast. */
    @Test
    public void miniAppPin() throws Exception {
        Map<String, Object> request = new java.util.HashMap<>(Map.of("id", "arx_miniapp_" + HEX, "requestId", HEX.substring(0, 32),
                "title", "Bot", "url", "https://www.miniapp.example/bot/x?startapp"));
        assertEquals("missed", call(SHORTCUTS, "miniAppShortcutStatus", "arx_miniapp_" + HEX));
        request.put("id", "arx_miniapp_bad");
        assertEquals(false, call(SHORTCUTS, "requestMiniAppShortcut", request));
        request.put("id", "arx_miniapp_" + HEX);
        assertEquals(true, call(SHORTCUTS, "requestMiniAppShortcut", request));
        String pinned = SHORTCUTS + " call miniAppShortcutPinned \"arx_miniapp_" + HEX + "\"";
        for (int i = 0; i < 400 && !dart.received.contains(pinned); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(dart.received.contains(pinned));
        assertEquals("added", call(SHORTCUTS, "miniAppShortcutStatus", "arx_miniapp_" + HEX));
    }

    /** The view's channel starts it; a plain-http origin is refused, and Robolectric's WebView lacks profiles. */
    @Test
    public void miniAppView() {
        createView(3, viewParams("http://www.miniapp.example"));
        assertEquals(null, call("arx/mini_app/3", "start", null));
        createView(4, viewParams("https://www.miniapp.example"));
        assertEquals(null, call("arx/mini_app/4", "start", null));
        assertEquals(Arrays.asList("arx/mini_app/3 call error {\"reason\": \"unsupported\", \"document\": 0}",
                "arx/mini_app/4 call error {\"reason\": \"webViewOutdated\", \"document\": 0}"), dart.received.subList(dart.received.size() - 2, dart.received.size()));
        // No page, so no document to focus for a file chooser
        assertEquals(false, call("arx/mini_app/4", "fileChooserFocus", Map.of("document", 0)));
    }

    /** Haptics play only while a mini-app view is shown and focused; clearing its bot's profiles closes it. */
    @Test
    public void hapticsAndProfiles() {
        Map<String, Object> impact = Map.of("name", "app.haptic_impact", "params", Map.of("style", "medium"));
        assertEquals("SESSION_EXPIRED", call("arx/mini_apps/haptics", "perform", impact));
        createView(5, viewParams("https://www.miniapp.example"));
        assertEquals(null, call("arx/mini_apps/haptics", "perform", impact));
        assertArrayEquals(new long[] {0, 20}, shadowOf(device.application.getSystemService(Vibrator.class)).getPattern());
        assertEquals("INVALID_PARAMS", call("arx/mini_apps/profiles", "clearBot", Map.of("accountId", "acc1")));
        // the view goes; without MULTI_PROFILE (Robolectric's WebView) no profile store answers
        assertEquals(false, call("arx/mini_apps/profiles", "clearBot", Map.of("accountId", "acc1", "botId", "bot1")));
        assertEquals("SESSION_EXPIRED", call("arx/mini_apps/haptics", "perform", impact));
    }

    /** A token written behind a fingerprint reads back behind one; deleteKeys removes it. */
    @Test
    public void biometricVault() {
        String key = "aerx.miniapp.biometry." + HEX + "." + HEX;
        device.prompts.biometric();
        assertEquals(true, call("arx.mini_apps/biometry", "write", Map.of("key", key, "token", "tok", "title", "T", "cancel", "C")));
        File blob = new File(device.application.getNoBackupFilesDir(), "mini_app_biometry/" + key);
        assertEquals(12 + 3 + 16, blob.length());
        device.prompts.biometric();
        assertEquals("tok", call("arx.mini_apps/biometry", "read", Map.of("key", key, "title", "T", "cancel", "C")));
        call("arx.mini_apps/biometry", "deleteKeys", Map.of("prefix", "aerx.miniapp.biometry."));
        assertFalse(blob.exists());
    }

    /** Without a rotation sensor the stream fails UNSUPPORTED; with one, each reading arrives as angles. */
    @Test
    public void orientation() throws Exception {
        Map<String, Object> listen = Map.of("interval", 100, "absolute", false);
        call("arx.mini_apps/orientation", "listen", listen);
        assertEquals("arx.mini_apps/orientation error event UNSUPPORTED: null", dart.received.get(dart.received.size() - 1));
        device.sensor("game_rotation_vector", new String[0]);
        call("arx.mini_apps/orientation", "listen", listen);
        device.sensor("game_rotation_vector", new String[] {"0", "0", "0.70710677", "0.70710677"});
        assertTrue(dart.received.get(dart.received.size() - 1).matches(
                "arx.mini_apps/orientation event \\{\"absolute\": false, \"alpha\": -1.5707\\d*, \"beta\": -?0.0, \"gamma\": -?0.0}"));
    }
}
