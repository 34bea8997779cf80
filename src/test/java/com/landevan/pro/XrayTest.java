package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Start;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Xray VPN service: probes through the VPN network, applied placements, recovery, restore, turn-off. */
@RunWith(RobolectricTestRunner.class)
public class XrayTest extends AppTest {
    private static final String VPN = "com.landevan.pro/vpn";
    private static final String SERVICE = "com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService";
    private static final Map<String, Object> SCOPE = Map.of("publicAddress", "vpn.example.org", "installationTokenHash", "a".repeat(64), "protocol", "xray");

    /** A placement's VLESS fields, with the URL its recovery policy probes. */
    private static Map<String, Object> placement(int generation, String sni, String probeUrl) {
        Map<String, Object> vless = Map.of("endpoint", "127.0.0.1:8443", "uuid", "0b6c1e0e-2f5e-4c43-9a55-1f0f3c3b2a10",
                "server_pubkey", "lndcBs6hKNVdGF7Vkt8HRcOEGbzoVlsBtbKKaQT86Sw", "sni", sni, "flow", "xtls-rprx-vision");
        return Map.of("grant_state", "active", "recovery_policy", Map.of("probe_urls", List.of(probeUrl)), "current", Map.of("config_generation", generation,
                "placement_id", "x" + generation, "protocol", "xray", "status", "active", "connection", vless));
    }

    /** The user allows the VPN, Dart listens and connects; the probes reach a server on 127.0.0.1 that answers 204. */
    private String connect(MockWebServer probe) throws Exception {
        String url = "http://127.0.0.1:" + probe.getPort() + "/generate_204";
        dart.invoke(engine, "com.landevan.pro/vpn_status", "listen", null);
        dart.invoke(engine, "com.landevan.pro/vpn_events", "listen", null);
        device.prompts.line("android result com.android.vpndialogs.ConfirmDialog ok");
        Dart.Reply connected = dart.invoke(engine, VPN, "connect", Map.of("protocol", "xray", "keyScope", SCOPE, "placement", placement(1, "www.example.org", url)));
        assertEquals(String.valueOf(connected.error), null, connected.error);
        dart.idle(1500);
        return url;
    }

    private Object apply(Map<String, Object> placement) {
        Dart.Reply reply = dart.invoke(engine, VPN, "applyPlacement", Map.of("keyScope", SCOPE, "placement", placement));
        return reply.error != null ? ((Map<?, ?>) reply.error.details).get("reason") : ((Map<?, ?>) reply.value).get("result");
    }

    /** The ticks probe through the device's VPN network; the first answer makes the tunnel connected. */
    @Test
    public void aProbeThroughTheVpnConnects() throws Exception {
        MockWebServer probe = Start.probeServer();
        connect(probe);
        assertTrue(com.landevan.pro.start.ShadowVpnBuilder.established.toString(), com.landevan.pro.start.ShadowVpnBuilder.established.contains("address 10.99.0.1/30"));
        assertEquals("/generate_204", probe.takeRequest().getPath());
        assertTrue(dart.received.toString(), dart.received.contains("com.landevan.pro/vpn_status event \"connected\""));
        assertEquals("connected", ((Map<?, ?>) dart.invoke(engine, VPN, "status", null).value).get("state"));
    }

    /** The same config is unchanged, a new one is applied after a probe, one no probe reaches rolls back, a bad link is refused. */
    @Test
    public void placementsApplyUnchangedOrRollBack() throws Exception {
        String url = connect(Start.probeServer());
        assertEquals("unchanged", apply(placement(1, "www.example.org", url)));
        assertEquals("applied", apply(placement(2, "www.example.com", url)));
        assertEquals("rolled_back", apply(placement(3, "www.example.net", "http://127.0.0.1:9/generate_204")));
        assertEquals("missing_uuid", apply(Map.of("grant_state", "active", "current", Map.of("config_generation", 4, "placement_id", "x4",
                "protocol", "xray", "status", "active", "connection", Map.of("client_config", "vless://not-a-link")))));
        assertTrue(dart.received.toString(), dart.received.stream().anyMatch(sent -> sent.contains("\"reason\": \"verify_timeout\"")));
    }

    /** Recover now reaches the service, which answers why no recovery may start (no control plane is set). */
    @Test
    public void recoverNowIsAnswered() throws Exception {
        connect(Start.probeServer());
        assertEquals("recovery_not_allowed", dart.invoke(engine, VPN, "recoverNow", null).error.code);
    }

    /** After the system revoked the VPN startCached starts it again. */
    @Test
    public void startCachedAfterARevoke() throws Exception {
        connect(Start.probeServer());
        device.line("android revoke");
        dart.idle(500);
        assertEquals("[]", device.line("android services"));
        assertEquals(true, dart.invoke(engine, VPN, "startCached", null).value);
    }

    /**
     * A tunnel that came up saved its profile restorable, so after the process died Android's restart restores it on
     * its placement, connected once Dart applies it again.
     */
    @Test
    public void aFreshTunnelIsRestoredAfterAKill() throws Exception {
        String url = connect(Start.probeServer());
        device.line("android kill");
        device.intent(SERVICE, "android.net.VpnService", null, null);
        dart.idle(500);
        assertEquals("[" + SERVICE + "]", device.line("android services"));
        dart.invoke(engine, "com.landevan.pro/vpn_status", "listen", null);
        // Dart applies its placement again: unchanged, and its probe URL makes the restored tunnel connected
        assertEquals("unchanged", apply(placement(1, "www.example.org", url)));
        dart.idle(1500);
        Map<?, ?> status = (Map<?, ?>) dart.invoke(engine, VPN, "status", null).value;
        assertEquals("x1 connected", status.get("label") + " " + status.get("state"));
    }

    /** When a kill leaves no service, the resync drops the service's session (disconnected) and startCached starts it. */
    @Test
    public void aKillThatLeavesNoServiceDisconnects() throws Exception {
        connect(Start.probeServer());
        device.line("android kill");
        assertEquals("[]", device.line("android services"));
        dart.invoke(engine, "com.landevan.pro/vpn_status", "listen", null);
        assertEquals("disconnected", ((Map<?, ?>) dart.invoke(engine, VPN, "status", null).value).get("state"));
        assertEquals(true, dart.invoke(engine, VPN, "startCached", null).value);
    }

    /** The ongoing notification shows; its turn-off stops the service and drops the profile. */
    @Test
    public void turnOffFromTheNotification() throws Exception {
        connect(Start.probeServer());
        android.app.NotificationManager shade = device.application.getSystemService(android.app.NotificationManager.class);
        assertTrue((org.robolectric.Shadows.shadowOf(shade).getNotification(1096308816).flags & android.app.Notification.FLAG_ONGOING_EVENT) != 0);
        device.intent(SERVICE, "com.landevan.pro.vpn.PLACEMENT_TURN_OFF", null, null);
        dart.idle(1000);
        assertEquals("[]", device.line("android services"));
        assertEquals(false, dart.invoke(engine, VPN, "startCached", null).value);
    }
}
