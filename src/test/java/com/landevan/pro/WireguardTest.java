package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.ShadowVpnBuilder;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WireGuard service's stops, restores, notification and stores, and the VPN channel's keys and platform calls. */
@RunWith(RobolectricTestRunner.class)
public class WireguardTest extends AppTest {
    private static final String VPN = "com.landevan.pro/vpn";
    private static final String SERVICE = "com.landevan.pro.vpn.wg.ArxPlacementVpnService";
    private static final Map<String, Object> SCOPE = Map.of("publicAddress", "vpn.example.org", "installationTokenHash", "a".repeat(64), "protocol", "wireguard");

    private Map<?, ?> call(String method, Object args) {
        Dart.Reply reply = dart.invoke(engine, VPN, method, args);
        assertEquals(String.valueOf(reply.error), null, reply.error);
        return (Map<?, ?>) reply.value;
    }

    /** Dart listens, the user allows the VPN and Dart connects with a placement sealed for the device key. */
    private void connect() {
        connect((String) call("ensureDeviceKey", Map.of("keyScope", SCOPE)).get("publicKey"));
    }

    private void connect(String key) {
        dart.invoke(engine, "com.landevan.pro/vpn_status", "listen", null);
        dart.invoke(engine, "com.landevan.pro/vpn_events", "listen", null);
        device.prompts.line("android result com.android.vpndialogs.ConfirmDialog ok");
        call("connect", Map.of("protocol", "wireguard", "keyScope", SCOPE, "placement", VpnTest.placement(1, "10.66.0.2", key)));
    }

    private String services() {
        dart.idle(500);
        return device.line("android services");
    }

    /** The system ends the service; created again with a null intent, it restores the tunnel from the encrypted profile. */
    @Test
    public void aKilledServiceRestoresItsTunnel() throws Exception {
        connect();
        String stored = new String(Files.readAllBytes(new File(device.application.getNoBackupFilesDir(), "vpn-profile/placement-profile.json").toPath()));
        assertTrue(stored, stored.matches("\\{\"v\":1,\"blob\":\"[A-Za-z0-9+/=_-]+\"}"));
        ShadowVpnBuilder.established.clear();
        device.line("android kill " + SERVICE);
        assertEquals("[" + SERVICE + "]", services());
        assertTrue(ShadowVpnBuilder.established.toString(), ShadowVpnBuilder.established.contains("address 10.66.0.2/32"));
    }

    /**
     * The system's revoke stops the tunnel as the user's (os_user) and keeps the profile, but not for the
     * system's own start (android.net.VpnService); startCached brings it back; RESET drops it, so nothing starts.
     */
    @Test
    public void aRevokedTunnelIsRestoredOnlyByStartCached() throws Exception {
        connect();
        device.line("android revoke " + SERVICE);
        assertEquals("[]", services());
        assertTrue(dart.received.toString(), dart.received.stream().anyMatch(m -> m.contains("\"reason\": \"os_user\"")));
        device.intent(SERVICE, "android.net.VpnService", null, null);
        assertEquals("[]", services());
        assertEquals(true, dart.invoke(engine, VPN, "startCached", null).value);
        assertEquals("[" + SERVICE + "]", services());
        device.intent(SERVICE, "com.landevan.pro.vpn.PLACEMENT_COMMAND", new JSONObject().put("placementCommand", "{\"command\": \"turn_off\"}"), null);
        assertEquals("[]", services());
        assertEquals(false, dart.invoke(engine, VPN, "startCached", null).value);
    }

    /** The running tunnel's ongoing notification (channel arx_vpn_tunnel) opens the app; turn-off is a watchdog notice's action. */
    @Test
    public void theNotificationOpensTheApp() {
        connect();
        Notification shown = shadowOf(device.application.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "arx_vpn_tunnel".equals(n.getChannelId())).findFirst().orElseThrow();
        assertTrue(shown.flags + "", (shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Capabilities; the device's always-on and lockdown are unknown until a running service reports them (message 13). */
    @Test
    public void platformStatusComesFromTheService() {
        Map<?, ?> capabilities = call("capabilities", null);
        assertEquals(2L, ((Number) capabilities.get("bridgeVersion")).longValue());
        assertEquals(Map.of("supported", true), ((Map<?, ?>) capabilities.get("protocols")).get("wireguard"));
        assertEquals(null, call("alwaysOnStatus", null).get("alwaysOn"));
        assertEquals(true, dart.invoke(engine, VPN, "openVpnSettings", null).value);
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(device.application).getNextStartedActivity().getAction());
        device.line("android always-on lockdown");
        connect();
        assertEquals(Map.of("alwaysOn", true, "lockdown", true), call("alwaysOnStatus", null));
    }

    /** A staged key is promoted by its key id, an aborted one is dropped; a key id neither staged nor current is refused. */
    @Test
    public void rekeyPromotesTheStagedKey() {
        Map<String, Object> scope = Map.of("keyScope", SCOPE);
        Map<?, ?> current = call("ensureDeviceKey", scope);
        Map<?, ?> staged = call("beginRekey", scope);
        assertNotEquals(current, staged);
        assertEquals(staged, call("beginRekey", scope));
        assertEquals(staged, call("commitRekey", Map.of("keyScope", SCOPE, "keyId", staged.get("keyId"))));
        assertEquals(staged, call("ensureDeviceKey", scope));
        Map<?, ?> aborted = call("beginRekey", scope);
        call("abortRekey", scope);
        assertNotEquals(aborted, call("beginRekey", scope));
        assertEquals("key_not_found", dart.invoke(engine, VPN, "commitRekey", Map.of("keyScope", SCOPE, "keyId", aborted.get("keyId"))).error.code);
    }

    /** A staged key the running tunnel was opened with is not dropped (key_in_use). */
    @Test
    public void aStagedKeyInUseIsKept() {
        call("ensureDeviceKey", Map.of("keyScope", SCOPE));
        connect((String) call("beginRekey", Map.of("keyScope", SCOPE)).get("publicKey"));
        assertEquals("key_in_use", ((Map<?, ?>) dart.invoke(engine, VPN, "abortRekey", Map.of("keyScope", SCOPE)).error.details).get("reason"));
    }

    /** An unreadable key record is replaced by a new key, which goes out as a keys event. */
    @Test
    public void aResetKeyIsReportedAsAnEvent() throws Exception {
        Map<?, ?> key = call("ensureDeviceKey", Map.of("keyScope", SCOPE));
        dart.invoke(engine, "com.landevan.pro/vpn_events", "listen", null);
        for (File record : new File(device.application.getNoBackupFilesDir(), "vpn-keys").listFiles()) {
            Files.write(record.toPath(), "{".getBytes());
        }
        Map<?, ?> reset = call("ensureDeviceKey", Map.of("keyScope", SCOPE));
        assertNotEquals(key, reset);
        assertTrue(dart.received.toString(), dart.received.stream().anyMatch(m -> m.contains("\"type\": \"keys\"") && m.contains((String) reset.get("keyId"))));
    }

    /**
     * The control session is stored encrypted ({"v":1,"blob"}); an account in use is not cleared, and once
     * the tunnel is off its keys go.
     */
    @Test
    public void clearAccountWaitsUntilTheTunnelIsOff() throws Exception {
        call("setControlPlane", Map.of("baseUrl", "https://127.0.0.1:9", "installationTokenHash", "a".repeat(64), "publicAddress", "vpn.example.org",
                "userAgent", "ua", "installationToken", "tok", "recoveryToken", "rt", "recoveryTokenExpiresAtEpochMs", 4102444800000L,
                "mtls", Map.of("certPem", "x", "keyPem", "y", "secret", "z")));
        File sessions = new File(device.application.getNoBackupFilesDir(), "vpn-session/control-sessions.json");
        assertTrue(new String(Files.readAllBytes(sessions.toPath())).matches("\\{\"v\":1,\"blob\":\"[A-Za-z0-9+/=_-]+\"}"));
        connect();
        Map<?, ?> key = call("ensureDeviceKey", Map.of("keyScope", SCOPE));
        assertEquals("scope_in_use", ((Map<?, ?>) dart.invoke(engine, VPN, "clearAccount", Map.of("keyScope", SCOPE)).error.details).get("reason"));
        call("disconnect", Map.of("reason", "user"));
        dart.idle(1000);
        call("clearAccount", Map.of("keyScope", SCOPE));
        assertNotEquals(key, call("ensureDeviceKey", Map.of("keyScope", SCOPE)));
    }
}
