/*
 * Drives the app's home-widget, deferred-link, device-state, live-location, location and
 * image-clipboard channels through the Flutter engine. It checks what each call leaves behind:
 * shared preferences, text in the placed widget views, posted notifications, replies and events.
 * For widgets, Dart writes a JSON snapshot into preferences under a key that becomes active. The
 * widgets placed through the Widgets helper then render that active snapshot, so later writes
 * under new keys replace what every placed widget shows. Each test sets up a fresh helper and the
 * preferences the snapshot writes land in.
 */
package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.widget.TextView;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import com.landevan.pro.start.Widgets;
import io.flutter.embedding.engine.FlutterEngine;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home widgets, install attribution, device conditions, live location and location. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends AppTest {
    /**
     * The wallet part shared by both snapshots; SECOND only flips redacted to true.
     */
    private static final String WALLET = "{\"redacted\":false,\"currencyCode\":\"USD\",\"current\":{\"name\":\"Main\",\"chain\":\"ethereum\","
            + "\"totalFiat\":1234.5,\"native\":{\"symbol\":\"ETH\",\"amount\":0.5,\"fiat\":1000},\"stable\":{\"fiat\":234.5}}}";
    /**
     * Worked sizes for the assertions below: the eSIM's remaining 1500000000 bytes show as "1.5
     * GB", divided by 10^9. The cloud's 1610612736 of 5368709120 bytes show as "1.50 GB / 5 GB",
     * divided by 2^30. The region "eu-central" shows as "EU Central".
     */
    private static final String FIRST = "{\"version\":1,\"wallet\":" + WALLET + ",\"esim\":{\"planName\":\"Travel\",\"isUnlimited\":false,"
            + "\"needsActivation\":false,\"usedBytes\":500000000,\"totalBytes\":2000000000,\"remainingBytes\":1500000000},"
            + "\"cloud\":{\"fileCount\":12,\"photoCount\":340,\"usedBytes\":1610612736,\"maxBytes\":5368709120},"
            + "\"vpn\":{\"state\":\"connected\",\"region\":\"eu-central\"},\"authenticator\":{\"count\":3}}";
    /**
     * SECOND has no eSIM part, a blocked VPN and zero authenticator codes, and carries
     * generatedAtMs, which the widgets render as an "As of" line.
     */
    private static final String SECOND = "{\"version\":1,\"generatedAtMs\":1700000000000,\"wallet\":" + WALLET.replace("\"redacted\":false", "\"redacted\":true")
            + ",\"cloud\":{\"fileCount\":0,\"photoCount\":0,\"usedBytes\":0,\"maxBytes\":1073741824},\"vpn\":{\"state\":\"blocked\"},\"authenticator\":{\"count\":0}}";

    private Widgets widgets;
    private SharedPreferences prefs;

    @Before
    public void placeTheHomeScreen() throws Exception {
        widgets = new Widgets(device.application);
        // writeSnapshot stores into this preferences file, so the test reads back the raw JSON and
        // the active key from here.
        prefs = device.application.getSharedPreferences("arx_home_widget", Context.MODE_PRIVATE);
    }

    private Dart.Reply write(String key, String json) {
        return dart.invoke(engine, "com.landevan.pro/home_widget", "writeSnapshot", Map.of("key", key, "json", json));
    }

    /** writeSnapshot stores the JSON and makes its key active, clearSnapshot drops both; missing arguments are INVALID_ARGUMENT. */
    @Test
    public void snapshotIsWrittenAndCleared() {
        assertNull(write("widget.snapshot.v1", FIRST).error);
        assertEquals(FIRST, prefs.getString("widget.snapshot.v1", null));
        assertEquals("widget.snapshot.v1", prefs.getString("widget.snapshot.active_key", null));
        // A writeSnapshot without json is refused, and so is a clearSnapshot whose key is empty.
        assertEquals("INVALID_ARGUMENT", dart.invoke(engine, "com.landevan.pro/home_widget", "writeSnapshot", Map.of("key", "k")).error.code);
        assertEquals("INVALID_ARGUMENT", dart.invoke(engine, "com.landevan.pro/home_widget", "clearSnapshot", Map.of("key", "")).error.code);
        assertNull(dart.invoke(engine, "com.landevan.pro/home_widget", "clearSnapshot", Map.of("key", "widget.snapshot.v1")).error);
        // Clearing the active snapshot's key removes the snapshot and the active-key entry
        // together.
        assertFalse(prefs.contains("widget.snapshot.v1") || prefs.contains("widget.snapshot.active_key"));
    }

    /** Six placed widgets render each snapshot Dart writes (faces, icons, tints, sizes), and prompt without a usable one. */
    @Test
    public void widgetsRenderTheSnapshot() throws Exception {
        int wallet = widgets.place("com.landevan.pro.widget.WalletHomeWidgetProvider", null);
        int esim = widgets.place("com.landevan.pro.widget.EsimHomeWidgetProvider", null);
        int cloud = widgets.place("com.landevan.pro.widget.CloudHomeWidgetProvider", null);
        int vpn = widgets.place("com.landevan.pro.widget.VpnHomeWidgetProvider", null);
        int authenticator = widgets.place("com.landevan.pro.widget.AuthenticatorHomeWidgetProvider", null);
        int hub = widgets.place("com.landevan.pro.widget.HubHomeWidgetProvider", null);
        // Before any snapshot exists, every widget shows only the set-up prompt.
        assertEquals(List.of("Open the app to set up this widget"), widgets.shown(wallet));

        write("widget.snapshot.v1", FIRST);
        // At its default size the wallet widget shows the name, the chain label and totalFiat
        // 1234.5 formatted as USD, "$1,234.50".
        assertEquals(List.of("Main", "REUM", "$1,234.50"), widgets.shown(wallet));
        assertEquals(List.of("ic_widget_sim", "Travel", "Remaining data", "1.5 GB"), widgets.shown(esim));
        assertEquals(List.of("ic_widget_cloud", "Cloud", "1.50 GB / 5 GB", "12 Files   340 Photos"), widgets.shown(cloud));
        assertEquals(List.of("ic_widget_vpn", "VPN", "Connected", "EU Central"), widgets.shown(vpn));
        assertEquals(List.of("ic_widget_key", "Authenticator", "3 codes"), widgets.shown(authenticator));
        // The hub combines the wallet, eSIM and cloud tiles, with the eSIM tile dropping its
        // "Remaining data" label. It has nothing from the VPN or authenticator.
        assertEquals(List.of("Main", "REUM", "$1,234.50", "ic_widget_sim", "Travel", "1.5 GB", "ic_widget_cloud", "Cloud", "1.50 GB / 5 GB"),
                widgets.shown(hub));
        assertEquals(color(R.color.widget_color_label), text(wallet, R.id.value).getCurrentTextColor());
        assertEquals(color(R.color.widget_tone_connected), text(vpn, R.id.value).getCurrentTextColor());
        // Growing the wallet widget to 250 by 180 adds the native line, "0.5 ETH   $1,000.00", and
        // the stable line, "$234.50".
        widgets.resize(wallet, new JSONObject().put("appWidgetMinWidth", 250).put("appWidgetMinHeight", 180));
        assertEquals(List.of("Main", "REUM", "$1,234.50", "0.5 ETH   $1,000.00", "$234.50"), widgets.shown(wallet));

        // Writing under a new key makes it the active snapshot, so every placed widget re-renders
        // from SECOND.
        write("widget.snapshot.v2", SECOND);
        // With redacted true, the amount is masked and an unlock prompt and the "As of" line
        // appear.
        assertEquals(List.of("Main", "REUM", "••••", "Tap to unlock", "As of Nov 14, 2023"), widgets.shown(wallet));
        assertEquals(List.of("Get an eSIM plan"), widgets.shown(esim));
        assertEquals(List.of("ic_widget_vpn", "VPN", "Blocked", "As of Nov 14, 2023"), widgets.shown(vpn));
        assertEquals(color(R.color.widget_tone_blocked), text(vpn, R.id.value).getCurrentTextColor());
        assertEquals(List.of("ic_widget_key", "Authenticator", "No codes yet"), widgets.shown(authenticator));

        // A snapshot version these widgets don't know asks for an app update, while a disabled
        // version-1 snapshot falls back to the set-up prompt.
        write("widget.snapshot.v3", "{\"version\":2}");
        assertEquals(List.of("Update the app to use this widget"), widgets.shown(cloud));
        write("widget.snapshot.v3", "{\"version\":1,\"disabled\":true}");
        assertEquals(List.of("Open the app to set up this widget"), widgets.shown(hub));
    }

    /** A tap on a widget opens MainActivity on its home-widget link, which reaches Dart. */
    @Test
    public void widgetTapOpensItsDestination() throws Exception {
        int vpn = widgets.place("com.landevan.pro.widget.VpnHomeWidgetProvider", null);
        write("widget.snapshot.v1", FIRST);
        // The click starts an activity, which the test reads back from the application and then
        // delivers to MainActivity by hand, as the launcher would.
        widgets.view(vpn).findViewById(R.id.widget_tile).performClick();
        Intent tap = shadowOf(device.application).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        device.intent(MainActivity.class.getName(), tap.getAction(), null, tap.getDataString());
        assertTrue(dart.received.contains("com.landevan.pro/home_widget_deep_link call onHomeWidgetDeepLink \"arx.prod:\\/\\/home-widget\\/vpn\""));
    }

    /** The click id is read from the installed APK's signing block; the Play referrer is always null. */
    @Test
    public void deferredLinkReadsTheSigningBlock() throws Exception {
        // Pointing sourceDir at the crafted file makes the channel read the click id from it, as
        // if it were the installed APK.
        device.application.getApplicationInfo().sourceDir = apkWithClickId("click-42").getPath();
        assertEquals("click-42", dart.invoke(engine, "com.landevan.pro/deferred_link", "signingBlockClickId", null).value);
        assertNull(dart.invoke(engine, "com.landevan.pro/deferred_link", "playReferrer", null).value);
    }

    /** Power saving, thermal throttling and low memory are read as they stand. */
    @Test
    public void deviceStateReadsTheConditions() {
        // The power, thermal and memory shadows are each set to their raised state, so all three
        // flags must read true.
        shadowOf((PowerManager) device.application.getSystemService(Context.POWER_SERVICE)).setIsPowerSaveMode(true);
        shadowOf((PowerManager) device.application.getSystemService(Context.POWER_SERVICE)).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_MODERATE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.lowMemory = true;
        shadowOf((ActivityManager) device.application.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Map<?, ?> state = (Map<?, ?>) dart.invoke(engine, "com.landevan.pro/device_state", "read", null).value;
        assertEquals(Arrays.asList(true, true, true), Arrays.asList(state.get("power_save"), state.get("thermal"), state.get("low_memory")));
    }

    /** Start puts the live-location service in the foreground with Dart's notification text, stop ends it. */
    @Test
    public void liveLocationServiceStartsAndStops() {
        NotificationManager notifications = (NotificationManager) device.application.getSystemService(Context.NOTIFICATION_SERVICE);
        dart.invoke(engine, "com.landevan.pro/live_location", "start", Map.of("title", "Sharing", "body", "Live location on"));
        // Service starts are only queued by the call; startServices runs them, so the notification
        // can be counted.
        device.startServices();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Sharing", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
        dart.invoke(engine, "com.landevan.pro/live_location", "stop", null);
        // After stop, the queued service stop removes the foreground notification, leaving none.
        device.startServices();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** getCurrentPosition answers the first recent fix, and location_updates streams fixes while Dart listens. */
    @Test
    public void locationAnswersTheFirstFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.37);
        fix.setTime(1700000000000L);
        // Stamping the fix with the current elapsed-realtime clock makes it count as recent.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) device.application.getSystemService(Context.LOCATION_SERVICE);
        // A separate Dart helper is given a callback that simulates the fix, so getCurrentPosition
        // has a location to answer with.
        Dart located = new Dart(null, () -> shadowOf(manager).simulateLocation(fix));
        Map<?, ?> position = (Map<?, ?>) located.invoke(engine, "com.landevan.pro/location", "getCurrentPosition", Map.of("timeoutMs", 1000)).value;
        // The timestamp is the fix's wall time from setTime, not its elapsed-realtime stamp.
        assertEquals(Arrays.asList(48.2, 16.37, 1700000000000L), Arrays.asList(position.get("latitude"), position.get("longitude"), position.get("timestamp")));
        located.invoke(engine, "com.landevan.pro/location_updates", "listen", null);
        // After listen, a second simulated fix is pushed as a location_updates event once the main
        // looper runs.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(located.received.toString(), located.received.stream().anyMatch(line -> line.startsWith("com.landevan.pro/location_updates event") && line.contains("\"latitude\": 48.2")));
    }

    /** An image written to the clipboard is shared as a content URI and reads back as the same bytes. */
    @Test
    public void imageClipboardRoundTrip() throws Exception {
        File png = new File(device.application.getCacheDir(), "in.png");
        // A seven-byte file that begins with the PNG signature bytes, written as image/png.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        assertEquals(false, dart.invoke(engine, "com.landevan.pro/image_clipboard", "hasImage", null).value);
        assertNull(dart.invoke(engine, "com.landevan.pro/image_clipboard", "writeImage", Map.of("path", png.getPath(), "mimeType", "image/png")).error);
        assertEquals(true, dart.invoke(engine, "com.landevan.pro/image_clipboard", "hasImage", null).value);
        Object read = dart.invoke(engine, "com.landevan.pro/image_clipboard", "readImage", null).value;
        // A mime type outside the supported ones is refused as unsupported_image, even for the
        // same file.
        assertEquals("unsupported_image", dart.invoke(engine, "com.landevan.pro/image_clipboard", "writeImage", Map.of("path", png.getPath(), "mimeType", "image/bmp")).error.code);
        // readImage answers a map whose data entry must equal the source file's bytes.
        assertTrue(String.valueOf(read), read instanceof Map && Arrays.equals(Files.readAllBytes(png.toPath()), (byte[]) ((Map<?, ?>) read).get("data")));
    }

    private TextView text(int widget, int id) {
        return widgets.view(widget).findViewById(id);
    }

    private int color(int res) {
        return device.application.getColor(res);
    }

    /** A file laid out as an APK's tail: signing block (one signature pair, one attribution pair), central directory, end record. */
    private File apkWithClickId(String clickId) throws Exception {
        // Worked layout for "click-42", an 8-byte value: the pairs take 20 + 20 = 40 bytes,
        // blockSize is 40 + 24 = 64 and the buffer is 64 + 8 + 22 = 94 bytes.
        byte[] value = clickId.getBytes(StandardCharsets.UTF_8);
        // Each pair is an 8-byte length, a 4-byte id and its value. The first value is 8 zero
        // bytes, and the second is the click id.
        int pairs = (8 + 4 + 8) + (8 + 4 + value.length);
        // The 24 bytes are the trailing size copy (8) and the 16-byte magic string.
        long blockSize = pairs + 24;
        ByteBuffer apk = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The block opens and closes with the same size field, which excludes this leading copy.
        apk.putLong(blockSize);
        apk.putLong(12).putInt(0x7109871a).putLong(0);
        apk.putLong(4 + value.length).putInt(0x71777777).put(value);
        apk.putLong(blockSize).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The position just past the magic string, 72 in the example, becomes the central
        // directory's offset, with no entries and size 0.
        int centralDirectory = apk.position();
        // A 22-byte end record: a 4-byte signature, four zero 2-byte counts, a zero directory
        // size, the directory offset and a zero comment length.
        apk.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(centralDirectory).putShort((short) 0);
        File file = new File(device.application.getCacheDir(), "base.apk");
        Files.write(file.toPath(), apk.array());
        return file;
    }
}
