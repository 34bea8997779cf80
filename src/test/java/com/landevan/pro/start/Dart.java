package com.landevan.pro.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Plays the Dart side of the app's engine: sends method calls and pigeon messages through the engine's messenger
 * as Dart would, and keeps (and prints) every message the app sends to Dart.
 */
public final class Dart implements DartExecutor.DartSide {
    /** What a call got back: the decoded reply, or an error envelope, or nothing at all (no handler). */
    public static final class Reply {
        public final boolean answered;
        public final Object value;
        public final FlutterException error;

        Reply(boolean answered, Object value, FlutterException error) {
            this.answered = answered;
            this.value = value;
            this.error = error;
        }

        @Override
        public String toString() {
            if (!answered) {
                return "no handler (null reply)";
            }
            return error != null ? "error " + error.code + ": " + error.getMessage() + " " + format(error.details) : "success " + format(value);
        }
    }

    /** Every message the app sent to Dart, as "channel text". */
    public final List<String> received = new ArrayList<>();
    private final PrintStream out;
    private final Runnable whileWaiting;

    public Dart(PrintStream out, Runnable whileWaiting) {
        this.out = out;
        this.whileWaiting = whileWaiting;
        DartExecutor.dartSide = this;
    }

    @Override
    public synchronized void onMessage(String channel, ByteBuffer message, io.flutter.plugin.common.BinaryMessenger.BinaryReply reply) {
        String text = describe(message);
        received.add(channel + " " + text);
        if (out != null) {
            out.println("> " + channel + " " + text);
        }
        reply.reply(null);
    }

    /** Calls a method on a method channel, as Dart's MethodChannel.invokeMethod does. */
    public Reply invoke(FlutterEngine engine, String channel, String method, Object arguments) {
        ByteBuffer bytes = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments));
        ByteBuffer reply = deliver(engine, channel, (ByteBuffer) bytes.flip());
        if (reply == null) {
            return new Reply(false, null, null);
        }
        try {
            return new Reply(true, decodeEnvelope(reply), null);
        } catch (FlutterException e) {
            return new Reply(true, null, e);
        }
    }

    /**
     * Reads a reply as Dart's codec does: a result, or an error of code, message and details, followed by a stack trace
     * when a handler threw (the engine sends it; Java's decodeEnvelope takes only the three fields).
     */
    private static Object decodeEnvelope(ByteBuffer reply) {
        reply.order(java.nio.ByteOrder.nativeOrder());
        if (reply.get(reply.position()) != 1) {
            return StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
        }
        reply.get();
        Values values = new Values();
        Object code = values.read(reply), message = values.read(reply), details = values.read(reply);
        ByteBuffer error = StandardMethodCodec.INSTANCE.encodeErrorEnvelope((String) code, (String) message, details);
        return StandardMethodCodec.INSTANCE.decodeEnvelope((ByteBuffer) error.flip());
    }

    /** The message codec's reading of one value. */
    private static final class Values extends StandardMessageCodec {
        Object read(ByteBuffer buffer) {
            return readValue(buffer);
        }
    }

    /** Sends a message on a message channel (a pigeon API's channel), as Dart's BasicMessageChannel.send does. */
    public Reply send(FlutterEngine engine, String channel, Object message) {
        // a pigeon API's channel gets what pigeon's Dart codec writes (Pigeon)
        ByteBuffer bytes = (channel.startsWith("dev.flutter.pigeon.") ? Pigeon.CODEC : StandardMessageCodec.INSTANCE).encodeMessage(message);
        ByteBuffer reply = deliver(engine, channel, bytes == null ? null : (ByteBuffer) bytes.flip());
        return reply == null ? new Reply(false, null, null) : new Reply(true, decodeOrHex(reply), null);
    }

    private ByteBuffer deliver(FlutterEngine engine, String channel, ByteBuffer message) {
        CountDownLatch done = new CountDownLatch(1);
        ByteBuffer[] reply = new ByteBuffer[1];
        engine.getDartExecutor().handleMessageFromDart(channel, message, bytes -> {
            reply[0] = bytes;
            done.countDown();
        });
        long end = System.currentTimeMillis() + 20_000;
        try {
            while (!done.await(5, TimeUnit.MILLISECONDS)) {
                // the clock moves while Dart waits, so that a job waiting on a timer (a location fix's timeout) answers
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
                whileWaiting.run();
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("no reply on " + channel + " within 20 s");
                }
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return reply[0];
    }

    /** Lets the device's clock move by ms while Dart waits for nothing, as it does while waiting for a reply. */
    public void idle(long ms) {
        idle(ms, whileWaiting);
    }

    /** Lets the app work for ms: the main looper runs (its clock moving by ms) and the device acts (whileWaiting). */
    public static void idle(long ms, Runnable whileWaiting) {
        for (long waited = 0; waited < ms; waited += 5) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5));
            whileWaiting.run();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }


    /** The entries of the map replies so far, which a later line names as ${KEY} (Dart passes on what it got). */
    private final Map<Object, Object> replied = new LinkedHashMap<>();

    /**
     * Reads one line of a calls file: CHANNEL METHOD JSON-ARGS, or CHANNEL - JSON-MESSAGE for a message channel; ${KEY}
     * stands for the value of KEY in the last map reply that held it.
     */
    public String line(FlutterEngine engine, String line) {
        for (Map.Entry<Object, Object> entry : replied.entrySet()) {
            line = line.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        String[] parts = line.trim().split("\\s+", 3);
        Object args;
        try {
            args = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
        } catch (JSONException e) {
            return "bad JSON: " + e.getMessage();
        }
        Reply reply = parts[1].equals("-") ? send(engine, parts[0], args) : invoke(engine, parts[0], parts[1], args);
        if (reply.value instanceof Map) {
            replied.putAll((Map<?, ?>) reply.value);
        }
        return reply.toString();
    }

    /** JSON to what Dart's standard codec sends: ints that fit 32 bits as Integer, "b64:..." strings as bytes. */
    public static Object fromJson(Object json) {
        if (json == null || json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).opt(i)));
            }
            return list;
        } else if (json instanceof JSONObject) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).opt(key)));
            }
            return map;
        } else if (json instanceof Long && (Long) json == ((Long) json).intValue()) {
            return ((Long) json).intValue();
        } else if (json instanceof String && ((String) json).startsWith("b64:")) {
            return Base64.getDecoder().decode(((String) json).substring(4));
        }
        return json;
    }

    private static String describe(ByteBuffer message) {
        if (message == null) {
            return "end of stream";
        }
        byte first = message.get(message.position());
        try {
            if (first == 0 || first == 1) {
                try {
                    return "event " + format(decodeEnvelope(message.duplicate()));
                } catch (FlutterException e) {
                    return "error event " + e.code + ": " + e.getMessage();
                }
            } else if (first == 7) {
                MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message.duplicate());
                return "call " + call.method + " " + format(call.arguments);
            }
        } catch (RuntimeException ignored) {
            // not of the standard method codec: show it as a message
        }
        return "message " + format(decodeOrHex(message));
    }

    private static Object decodeOrHex(ByteBuffer message) {
        try {
            return Pigeon.CODEC.decodeMessage(message.duplicate());
        } catch (RuntimeException e) {
            StringBuilder hex = new StringBuilder("hex:");
            for (int i = message.position(); i < message.limit(); i++) {
                hex.append(String.format("%02x", message.get(i)));
            }
            return hex.toString();
        }
    }

    /** A value as JSON-like text; bytes as "b64:...". */
    public static String format(Object value) {
        if (value instanceof byte[]) {
            return "\"b64:" + Base64.getEncoder().encodeToString((byte[]) value) + "\"";
        } else if (value instanceof String) {
            return JSONObject.quote((String) value);
        } else if (value instanceof List) {
            StringBuilder s = new StringBuilder("[");
            for (Object o : (List<?>) value) {
                s.append(s.length() > 1 ? ", " : "").append(format(o));
            }
            return s.append("]").toString();
        } else if (value instanceof Map) {
            StringBuilder s = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                s.append(s.length() > 1 ? ", " : "").append(format(e.getKey())).append(": ").append(format(e.getValue()));
            }
            return s.append("}").toString();
        }
        return String.valueOf(value);
    }
}
