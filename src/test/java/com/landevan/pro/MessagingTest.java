package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import com.landevan.pro.nexo.NexoPushHoldReceiver;
import com.landevan.pro.nexo.NexoPushHoldService;
import com.landevan.pro.runtime.GrapheneMessagingService;
import com.landevan.pro.start.AppTest;
import com.landevan.pro.start.Dart;
import com.landevan.pro.start.Device;
import com.landevan.pro.start.PusherServer;
import io.flutter.embedding.engine.FlutterEngine;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The messaging runtime through the start's engine, against the realtime server on 127.0.0.1: the
 * active transport's frames, receipts and memory frames, the accounts, Nexo notifications, the service and its
 * restart after boot, the push hold.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends AppTest {
    private static final String TRANSPORT = "com.landevan.pro/native_transport";
    private static final String NEXO = "com.landevan.pro/nexo";
    private static final String RUNTIME = "com.landevan.pro/messaging_runtime";
    private final PusherServer server = new PusherServer();
    private int port;

    @Before
    public void startServer() throws Exception {
        port = server.start();
        // the user allows the app's notifications in the dialog shown since the start
        device.prompts.line("android result permissions ok");
    }

    @After
    public void end() throws Exception {
        // the service stops, and with it every transport of this test's app
        call(RUNTIME, "setServiceDesired", false);
        device.startServices();
        server.stop();
    }

    private Object call(String channel, String method, Object args) {
        Dart.Reply reply = dart.invoke(engine, channel, method, args);
        return reply.error != null ? reply.error.code : reply.value;
    }

    /** The config of a transport on channel at the server (the Dart side's TransportConfig). */
    private Map<String, Object> config(String channel, String sessionKey) {
        Map<String, Object> config = new HashMap<>(Map.of("owner", "main", "scheme", "ws", "host", "127.0.0.1", "port", port,
                "key", "app-key", "authEndpoint", "http://127.0.0.1:" + port + "/auth", "accessToken", "token-1"));
        config.put("channelName", channel);
        config.put("sessionKey", sessionKey);
        return config;
    }

    private String frame(String channel, String event, String data) {
        return "{\"event\":\"" + event + "\",\"channel\":\"" + channel + "\",\"data\":" + org.json.JSONObject.quote(data) + "}";
    }

    private boolean has(String text) {
        return dart.received.stream().anyMatch(message -> message.contains(text));
    }

    /**
     * With the service wanted, the transport connects, subscribes its channel and an extra one (each
     * authorized by a Bearer POST), journals the channel's frames and hands them to Dart with receipts until Dart
     * confirms them; the extra channel's frames are memory frames, and a frame that is not JSON is dropped.
     */
    @Test
    public void activeTransportDeliversFramesUntilConfirmed() {
        assertEquals(true, call(RUNTIME, "setServiceDesired", true));
        assertEquals(null, call(TRANSPORT + "_events", "listen", Map.of("owner", "main")));
        Map<String, Object> config = config("private-user.1", "user-1");
        config.put("additionalChannels", List.of("private-extra.1"));
        assertEquals(true, call(TRANSPORT, "nativeTransportConfig", config));
        assertEquals(1, server.frame("not a frame", device::whileWaiting));
        assertEquals(1, server.frame(frame("private-user.1", "message.created", "{\"id\":1}"), device::whileWaiting));
        assertEquals(1, server.frame(frame("private-extra.1", "typing", "{}"), device::whileWaiting));
        assertTrue(server.received.contains("POST /auth socket_id=123.456&channel_name=private-user.1"));
        assertTrue(has("{\"sessionKey\": \"user-1\", \"kind\": \"state\", \"state\": \"connected\"}"));
        assertTrue(has("\"kind\": \"subscription\", \"channelName\": \"private-extra.1\""));
        assertTrue(has("\"kind\": \"memory_frame\", \"name\": \"typing\""));
        String receipt = PusherServer.lastReceipt(dart.received);
        assertTrue(has("{\"sessionKey\": \"user-1\", \"data\": \"{\\\"id\\\":1}\", \"kind\": \"frame\", \"name\": \"message.created\", \"receiptId\": \"" + receipt));
        assertEquals(true, call(TRANSPORT, "confirmReceipt", Map.of("sessionKey", "user-1", "receiptId", receipt)));
        assertEquals(false, call(TRANSPORT, "confirmReceipt", Map.of("sessionKey", "user-1", "receiptId", receipt)));
        assertEquals("connected", ((Map<?, ?>) call(RUNTIME, "getDiagnostics", null)).get("transportState"));
    }

    /** When the server refuses the channel's authorization, the transport connects again after its backoff. */
    @Test
    public void refusedAuthorizationReconnects() {
        call(RUNTIME, "setServiceDesired", true);
        call(TRANSPORT + "_events", "listen", Map.of("owner", "main"));
        server.rejectAuth.set(1);
        call(TRANSPORT, "nativeTransportConfig", config("private-user.1", "user-1"));
        assertEquals(1, server.frame(frame("private-user.1", "message.created", "{\"id\":1}"), device::whileWaiting));
        List<String> states = dart.received.stream().filter(m -> m.contains("\"kind\": \"state\"")).map(m -> m.replaceAll(".*\"state\": \"(\\w+)\".*", "$1"))
                .collect(Collectors.toList());
        assertEquals(List.of("disconnected", "connecting", "disconnected", "connecting", "connected"), states);
        assertTrue(has("\"data\": \"{\\\"id\\\":1}\", \"kind\": \"frame\""));
    }

    /** A config the transport can't use is refused with the error Dart knows, and the owner reads its transport. */
    @Test
    public void activeAccountConfigIsChecked() {
        Map<String, Object> config = config("private-user.1", "user-1");
        config.put("scheme", "ftp");
        assertEquals("invalid-native-transport-config", call(TRANSPORT, "nativeTransportConfig", config));
        assertEquals("invalid-native-transport-owner", call(TRANSPORT, "nativeTransportOwner", Map.of()));
    }

    /** An inactive account's transport keeps its frames as notices until Dart has handled them. */
    @Test
    public void inactiveAccountKeepsNoticesUntilHandled() {
        call(RUNTIME, "setServiceDesired", true);
        Map<String, Object> account = config("private-user.2", "user-2");
        account.put("accountId", "2");
        assertEquals("inactive-transport-unavailable", call(TRANSPORT, "inactiveTransportsSync", Map.of("owner", "main", "configs", List.of(account, account))));
        assertEquals(List.of("2"), call(TRANSPORT, "inactiveTransportsSync", Map.of("owner", "main", "configs", List.of(account))));
        assertEquals(1, server.frame(frame("private-user.2", "message.created", "{}"), device::whileWaiting));
        List<?> notices = (List<?>) call(TRANSPORT, "inactiveTransportNotices", Map.of("owner", "main"));
        assertEquals(1, notices.size());
        Map<String, Object> handled = new HashMap<>((Map<String, Object>) notices.get(0));
        handled.put("owner", "main");
        assertEquals(true, call(TRANSPORT, "inactiveTransportNoticeHandled", handled));
        assertEquals(List.of(), call(TRANSPORT, "inactiveTransportNotices", Map.of("owner", "main")));
    }

    /** After a reboot the service that was wanted starts again. */
    @Test
    public void bootRestoresTheWantedService() {
        device.application.getSharedPreferences("arx_graphene_messaging_runtime", 0).edit().putBoolean("service_desired", true).commit();
        device.application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent start = null;
        for (long end = System.currentTimeMillis() + 5000; start == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            start = shadowOf(device.application).getNextStartedService();
        }
        assertEquals("com.landevan.pro.graphene.messaging.START", start.getAction());
        assertEquals(GrapheneMessagingService.class.getName(), start.getComponent().getClassName());
    }

    /** A Nexo push while the app is in the background holds the process for its window, then the hold ends. */
    @Test
    public void pushInBackgroundHoldsAWhile() throws Exception {
        device.line("android home");
        new NexoPushHoldReceiver().onReceive(device.application, new Intent().putExtra("type", "nexo_chat_message"));
        Intent start = shadowOf(device.application).getNextStartedService();
        assertTrue(start.getLongExtra("arrival", 0) > 0);
        NexoPushHoldService hold = Robolectric.buildService(NexoPushHoldService.class, start).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(shadowOf(hold).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shadowOf(hold).isStoppedBySelf());
    }

    /** With the service wanted, Nexo recipient 7 (the app in the foreground on it, or not) gets a lease on its channel and a notice scope. */
    private void leaseRecipient7(boolean foreground) {
        call(RUNTIME, "setServiceDesired", true);
        assertEquals(null, call(NEXO, "syncRecipients", Map.of("recipients", List.of("7"), "suppressed", false)));
        assertEquals(null, call(NEXO, "setForegroundState", Map.of("recipient", "7", "foreground", foreground, "title", "ARX", "body", "New message")));
        Map<String, Object> lease = config("private-nexoacct.7", "private-nexoacct.7");
        lease.putAll(Map.of("recipient", "7", "enabled", true, "noticeScope", "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff"));
        assertEquals(null, call(NEXO, "updateLease", lease));
    }

    /**
     * A recipient's lease keeps a transport on its Nexo channel; its message frame is shown as a notification
     * whose tap opens the app with the message, a malformed one is not, and dropping the recipient cancels it.
     */
    @Test
    public void nexoFrameBecomesNotification() {
        leaseRecipient7(false);
        assertEquals(1, server.frame(frame("private-nexoacct.7", "nexo_chat_message", "{\"chat_id\":\"5\",\"message_id\":\"x\"}"), device::whileWaiting));
        assertEquals(1, server.frame(frame("private-nexoacct.7", "nexo_chat_message", "{\"chat_id\":\"5\",\"message_id\":\"9\"}"), device::whileWaiting));
        NotificationManager notifications = device.application.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> n.getChannelId().equals("nexo_messages")).collect(Collectors.toList()).get(0);
        assertEquals("New message", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("SELECT_NOTIFICATION", tap.getAction());
        assertEquals("{\"type\":\"nexo_chat_message\",\"toRegistrationId\":\"7\",\"chat_kind\":\"nexo_private\",\"chat_id\":\"5\",\"message_id\":\"9\"}", tap.getStringExtra("payload"));
        assertEquals(true, call(NEXO, "isDuplicate", Map.of("recipient", "7", "chatId", "5", "messageId", "9")));
        call(NEXO, "syncRecipients", Map.of("recipients", List.of(), "suppressed", false));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** A recipient that stays allowed but loses message permission has its shown message notifications cancelled. */
    @Test
    public void lostMessagePermissionCancelsShownMessages() {
        leaseRecipient7(false);
        assertEquals(1, server.frame(frame("private-nexoacct.7", "nexo_chat_message", "{\"chat_id\":\"5\",\"message_id\":\"9\"}"), device::whileWaiting));
        NotificationManager notifications = device.application.getSystemService(NotificationManager.class);
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        call(NEXO, "syncRecipients", Map.of("recipients", List.of("7"), "messageRecipients", List.of(), "suppressed", false));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    /** While the app shows the recipient's chats the notice waits; once the app is in the background it is posted. */
    @Test
    public void foregroundDefersNexoNotification() {
        leaseRecipient7(true);
        assertEquals(1, server.frame(frame("private-nexoacct.7", "nexo_chat_message", "{\"chat_id\":\"5\",\"message_id\":\"9\"}"), device::whileWaiting));
        NotificationManager notifications = device.application.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        call(NEXO, "setForegroundState", Map.of("foreground", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
    }

    /**
     * A chat's ownership moving to this device is shown once per delivery: its receipt holds against a repeat of the
     * frame after the user cleared the shade, and a notice without its delivery id is not shown.
     */
    @Test
    public void ownershipNoticeIsShownOncePerDelivery() {
        leaseRecipient7(false);
        String notice = "{\"chat_id\":\"5\",\"event\":\"ownership_transferred\",\"uuid\":\"d-1\"}";
        assertEquals(1, server.frame(frame("private-nexoacct.7", "nexo_chat_notice", notice), device::whileWaiting));
        NotificationManager notifications = device.application.getSystemService(NotificationManager.class);
        Notification shown = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> n.getChannelId().equals("nexo_messages")).collect(Collectors.toList()).get(0);
        assertEquals("{\"type\":\"nexo_chat_notice\",\"toRegistrationId\":\"7\",\"chat_id\":\"5\",\"notice\":\"ownership_transferred\",\"silent\":false}",
                shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("payload"));
        notifications.cancelAll();
        assertEquals(1, server.frame(frame("private-nexoacct.7", "nexo_chat_notice", notice), device::whileWaiting));
        assertEquals(1, server.frame(frame("private-nexoacct.7", "nexo_chat_notice", "{\"chat_id\":\"6\",\"event\":\"ownership_transferred\"}"), device::whileWaiting));
        assertEquals(0, shadowOf(notifications).getAllNotifications().stream().filter(n -> n.getChannelId().equals("nexo_messages")).count());
    }
}
