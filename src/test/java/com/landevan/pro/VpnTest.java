package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import com.landevan.pro.start.ShadowVpnBuilder;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VPN's Flutter side and its WireGuard service: device keys, consent, connect, apply. */
@RunWith(RobolectricTestRunner.class)
public class VpnTest extends AppTest {
    private static final String VPN = "com.landevan.pro/vpn";
    private static final Map<String, Object> SCOPE = Map.of("publicAddress", "vpn.example.org", "installationTokenHash", "a".repeat(64), "protocol", "wireguard");

    /** A placement view sealed for the client key: its config keeps the placeholder the device key fills in (WireguardTest's too). */
    static Map<String, Object> placement(long generation, String address, String clientKey) {
        Map<String, Object> connection = Map.of("client_pubkey", clientKey, "client_config", "[Interface]\nPrivateKey = <CLIENT_PRIVATE_KEY>\nAddress = "
                + address + "/32\nDNS = 10.66.0.1\n\n[Peer]\nPublicKey = lndcBs6hKNVdGF7Vkt8HRcOEGbzoVlsBtbKKaQT86Sw=\nEndpoint = 127.0.0.1:51820\nAllowedIPs = 0.0.0.0/0\n");
        return Map.of("grant_state", "active", "current", Map.of("config_generation", generation, "placement_id", "p" + generation,
                "expires_at_unix_ms", 4102444800000L, "protocol", "wireguard", "status", "active", "connection", connection));
    }

    /** The user allows the VPN and Dart connects with the first placement. */
    private void connect(String clientKey) {
        device.prompts.line("android result com.android.vpndialogs.ConfirmDialog ok");
        Dart.Reply connected = dart.invoke(engine, VPN, "connect", Map.of("protocol", "wireguard", "keyScope", SCOPE, "placement", placement(1, "10.66.0.2", clientKey)));
        assertEquals(String.valueOf(connected.error), null, connected.error);
    }

    /**
     * The running service's session is recorded on a resync, so a poll, a recovery request (refused
     * while the tunnel is healthy) and a disconnect (a stop of the user's) go to that service.
     */
    @Test
    public void resyncRoutesCommandsToTheRunningService() {
        dart.invoke(engine, "com.landevan.pro/vpn_events", "listen", null);
        connect((String) ((Map<?, ?>) dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", SCOPE)).value).get("publicKey"));
        dart.invoke(engine, "com.landevan.pro/vpn_status", "listen", null);
        assertEquals(true, ((Map<?, ?>) dart.invoke(engine, VPN, "status", null).value).get("serviceReported"));
        assertEquals("connected", ((Map<?, ?>) dart.invoke(engine, VPN, "requestPoll", null).value).get("state"));
        Dart.Reply recovery = dart.invoke(engine, VPN, "recoverNow", null);
        assertEquals("recovery_not_allowed", recovery.error.code);
        assertEquals("healthy", ((Map<?, ?>) recovery.error.details).get("verdict"));
        dart.invoke(engine, VPN, "disconnect", Map.of("reason", "user"));
        dart.idle(1000);
        assertEquals("disconnected", ((Map<?, ?>) dart.invoke(engine, VPN, "status", null).value).get("state"));
        assertTrue(dart.received.toString(), dart.received.toString().contains("\"reason\": \"user\", \"type\": \"stopped\""));
    }

    /** An apply for another account is refused without allowAccountSwitch (the tunnel stays); with it, it is applied, and then needs none. */
    @Test
    public void anotherAccountNeedsAllowAccountSwitch() {
        dart.invoke(engine, "com.landevan.pro/vpn_status", "listen", null);
        connect((String) ((Map<?, ?>) dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", SCOPE)).value).get("publicKey"));
        Map<String, Object> other = new HashMap<>(SCOPE);
        other.put("installationTokenHash", "b".repeat(64));
        String otherKey = (String) ((Map<?, ?>) dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", other)).value).get("publicKey");
        Dart.Reply refused = dart.invoke(engine, VPN, "applyPlacement", Map.of("keyScope", other, "placement", placement(2, "10.66.0.3", otherKey)));
        assertEquals("account_switch", ((Map<?, ?>) refused.error.details).get("reason"));
        assertEquals("p1", ((Map<?, ?>) dart.invoke(engine, VPN, "status", null).value).get("label"));
        Map<?, ?> switched = (Map<?, ?>) dart.invoke(engine, VPN, "applyPlacement", Map.of("keyScope", other, "allowAccountSwitch", true, "placement", placement(2, "10.66.0.3", otherKey))).value;
        assertEquals("applied", switched.get("result"));
        assertEquals("applied", ((Map<?, ?>) dart.invoke(engine, VPN, "applyPlacement", Map.of("keyScope", other, "placement", placement(3, "10.66.0.4", otherKey))).value).get("result"));
    }

    /** The control plane's session is checked (an https origin, the token with its expiry) before it is stored. */
    @Test
    public void controlPlaneIsChecked() {
        Map<String, Object> plane = new HashMap<>(Map.of("baseUrl", "https://127.0.0.1:9/", "installationTokenHash", "a".repeat(64),
                "publicAddress", "vpn.example.org", "userAgent", "ua", "installationToken", "tok", "recoveryToken", "rt",
                "recoveryTokenExpiresAtEpochMs", 4102444800000L, "mtls", Map.of("certPem", "c", "keyPem", "k", "secret", "s")));
        assertEquals(null, dart.invoke(engine, VPN, "setControlPlane", plane).error);
        plane.put("baseUrl", "http://127.0.0.1:9");
        assertEquals("base_url", ((Map<?, ?>) dart.invoke(engine, VPN, "setControlPlane", plane).error.details).get("reason"));
        plane.put("baseUrl", "https://127.0.0.1:9");
        plane.remove("recoveryTokenExpiresAtEpochMs");
        assertEquals("invalid_config", dart.invoke(engine, VPN, "setControlPlane", plane).error.code);
    }

    /** The service's watchdog follows the device's network: no network while the Wi-Fi is off, healthy once it is back. */
    @Test
    public void watchdogFollowsTheNetwork() {
        dart.invoke(engine, "com.landevan.pro/vpn_events", "listen", null);
        connect((String) ((Map<?, ?>) dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", SCOPE)).value).get("publicKey"));
        device.line("android network off");
        dart.idle(500);
        String events = dart.received.toString();
        assertTrue(events, events.contains("\"verdict\": \"no_network\""));
        device.line("android network on");
        dart.idle(500);
        assertTrue(dart.received.toString(), dart.received.toString().substring(events.length() - 1).contains("\"verdict\": \"healthy\""));
    }

    /** A scope's device key is made once and kept; another protocol's scope is refused for device keys. */
    @Test
    public void deviceKeyIsKeptPerScope() {
        Map<?, ?> key = (Map<?, ?>) dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", SCOPE)).value;
        assertEquals(key, dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", SCOPE)).value);
        Map<String, Object> xray = new HashMap<>(SCOPE);
        xray.put("protocol", "xray");
        assertEquals("invalid_config", dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", xray)).error.code);
    }

    /**
     * Connect asks for the VPN consent, then the WireGuard service builds the TUN from the placement
     * opened with the device key and reports connected; a newer placement is applied; a malformed one is refused.
     */
    @Test
    public void connectsAfterConsentAndAppliesAPlacement() {
        String clientKey = (String) ((Map<?, ?>) dart.invoke(engine, VPN, "ensureDeviceKey", Map.of("keyScope", SCOPE)).value).get("publicKey");
        dart.invoke(engine, "com.landevan.pro/vpn_status", "listen", null);
        device.prompts.line("android result com.android.vpndialogs.ConfirmDialog canceled");
        assertEquals("consent_denied", dart.invoke(engine, VPN, "connect", Map.of("protocol", "wireguard", "keyScope", SCOPE, "placement", placement(1, "10.66.0.2", clientKey))).error.code);
        connect(clientKey);
        assertTrue(dart.received.toString(), dart.received.contains("com.landevan.pro/vpn_status event \"connected\""));
        assertTrue(ShadowVpnBuilder.established.toString(), ShadowVpnBuilder.established.contains("address 10.66.0.2/32"));
        assertEquals("connected", ((Map<?, ?>) dart.invoke(engine, VPN, "status", null).value).get("state"));
        Map<?, ?> applied = (Map<?, ?>) dart.invoke(engine, VPN, "applyPlacement", Map.of("keyScope", SCOPE, "placement", placement(2, "10.66.0.9", clientKey))).value;
        assertEquals("applied", applied.get("result"));
        assertEquals("malformed_json", ((Map<?, ?>) dart.invoke(engine, VPN, "applyPlacement", Map.of("placement", "{not json")).error.details).get("reason"));
    }
}
