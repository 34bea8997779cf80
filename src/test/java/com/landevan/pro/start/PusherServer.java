package com.landevan.pro.start;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The realtime server of runs and tests, on 127.0.0.1 (OkHttp's mockwebserver): on /app/KEY a WebSocket speaking the
 * Pusher Channels frames the app's transport expects (it opens with pusher:connection_established and a socket_id,
 * answers pusher:subscribe with pusher_internal:subscription_succeeded and pusher:ping with pusher:pong); any other
 * request is the channel auth endpoint, which answers {"auth": ...} to a Bearer token and 401 without one.
 */
public final class PusherServer {
    public final MockWebServer server = new MockWebServer();
    /** The subscribed sockets, each with its channels. */
    private final Map<WebSocket, Set<String>> sockets = new ConcurrentHashMap<>();
    /** What the app sent, in order: each socket frame, and each auth request as "POST PATH BODY". */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** How many auth requests to refuse next, as a server does with an expired token. */
    public final java.util.concurrent.atomic.AtomicInteger rejectAuth = new java.util.concurrent.atomic.AtomicInteger();
    /** The port, once started. */
    public int port;

    /** The WebSocket on /app/KEY, and the auth endpoint on any other path. */
    private final Dispatcher dispatcher = new Dispatcher() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if (request.getPath().startsWith("/app/")) {
                return new MockResponse().withWebSocketUpgrade(new Socket());
            }
            received.add(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
            String authorization = request.getHeader("Authorization");
            return rejectAuth.getAndDecrement() > 0 || authorization == null || !authorization.startsWith("Bearer ") ? new MockResponse().setResponseCode(401)
                    : new MockResponse().setBody("{\"auth\":\"key:signature\"}");
        }
    };

    /** Starts on a free port of 127.0.0.1 and gives the port. */
    public int start() throws IOException {
        server.setDispatcher(dispatcher);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        port = server.getPort();
        return port;
    }

    /**
     * Sends a frame (any text) to every socket subscribed to its channel (every socket when it names none), waiting
     * up to 10 s for one; gives how many got it.
     */
    public int frame(String text, Runnable whileWaiting) {
        String channel;
        try {
            channel = new JSONObject(text).optString("channel");
        } catch (JSONException e) {
            channel = "";
        }
        List<WebSocket> to = new java.util.ArrayList<>();
        for (long end = System.currentTimeMillis() + 10_000; to.isEmpty() && System.currentTimeMillis() < end; ) {
            Dart.idle(20, whileWaiting);
            for (Map.Entry<WebSocket, Set<String>> socket : sockets.entrySet()) {
                if (channel.isEmpty() || socket.getValue().contains(channel)) {
                    to.add(socket.getKey());
                }
            }
        }
        to.forEach(socket -> socket.send(text));
        Dart.idle(500, whileWaiting);
        return to.size();
    }

    /** The receiptId of the last frame event among messages to Dart ("" when none). */
    public static String lastReceipt(List<String> toDart) {
        String last = "";
        for (String message : toDart) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"receiptId\": \"([^\"]+)\"").matcher(message);
            last = m.find() ? m.group(1) : last;
        }
        return last;
    }

    /**
     * A line of the start: "server pusher" starts the server (later lines name its port as $PORT), "server frame TEXT"
     * sends a frame, "server received" gives what the app sent since the last such line.
     */
    public String line(String line, Runnable whileWaiting) throws IOException {
        String[] part = line.trim().split("\\s+", 3);
        if (part[1].equals("pusher")) {
            return "127.0.0.1:" + start();
        } else if (part[1].equals("frame")) {
            return "sent to " + frame(part[2], whileWaiting);
        }
        Dart.idle(300, whileWaiting);
        String sent = String.join("\n  ", received);
        received.clear();
        return sent;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    private final class Socket extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            socket.send("{\"event\":\"pusher:connection_established\",\"data\":\"{\\\"socket_id\\\":\\\"123.456\\\",\\\"activity_timeout\\\":120}\"}");
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            received.add(text);
            try {
                JSONObject frame = new JSONObject(text);
                String event = frame.optString("event");
                if (event.equals("pusher:ping")) {
                    socket.send("{\"event\":\"pusher:pong\",\"data\":\"{}\"}");
                } else if (event.equals("pusher:subscribe")) {
                    String channel = frame.getJSONObject("data").getString("channel");
                    socket.send(new JSONObject().put("event", "pusher_internal:subscription_succeeded").put("channel", channel).put("data", "{}").toString());
                    sockets.computeIfAbsent(socket, s -> new CopyOnWriteArraySet<>()).add(channel);
                }
            } catch (JSONException e) {
                received.add("bad frame from the app: " + text);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            sockets.remove(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            sockets.remove(socket);
        }
    }
}
