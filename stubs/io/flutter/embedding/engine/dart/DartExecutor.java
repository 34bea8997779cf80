// Stands in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (no registry serves the engine).
// There is no Dart VM here: whatever plays the Dart side (the start, the tests) sets dartSide to receive what the
// platform side sends, and calls handleMessageFromDart to deliver what Dart sends, as the engine would.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import io.flutter.FlutterInjector;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/** Runs the Dart entrypoint and carries the binary messages between the two sides. */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    /** The Dart side, as the engine sees it: receives each message the platform side sends to Dart. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    /** Where messages to Dart go; with none, each is answered with null as Dart answers an unhandled channel. */
    public static volatile DartSide dartSide;

    private static final class HandlerInfo {
        final BinaryMessageHandler handler;
        final TaskQueue taskQueue;

        HandlerInfo(BinaryMessageHandler handler, TaskQueue taskQueue) {
            this.handler = handler;
            this.taskQueue = taskQueue;
        }
    }

    /** A serial background queue. */
    private static final class SerialTaskQueue implements TaskQueue {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
    }

    /** The entrypoint of a Dart program: its bundle and the function that starts it. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }

    private final Map<String, HandlerInfo> handlers = new HashMap<>();
    private final Handler platformThread = new Handler(Looper.getMainLooper());
    private boolean isApplicationRunning;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        executeDartEntrypoint(dartEntrypoint, null);
    }

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (isApplicationRunning) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        Log.v(TAG, "Executing Dart entrypoint: " + dartEntrypoint.pathToBundle + ", " + dartEntrypoint.dartEntrypointFunctionName);
        isApplicationRunning = true;
    }

    public boolean isExecutingDart() {
        return isApplicationRunning;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public TaskQueue makeBackgroundTaskQueue() {
        return new SerialTaskQueue();
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** A message's bytes run from 0 to its position, as the engine reads them. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartSide side = dartSide;
        if (side == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        side.onMessage(channel, message == null ? null : (ByteBuffer) message.duplicate().flip(), callback == null ? reply -> { } : callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        setMessageHandler(channel, handler, null);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        synchronized (handlers) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, new HandlerInfo(handler, taskQueue));
            }
        }
    }

    /**
     * Delivers a message from the Dart side to the channel's handler, on its task queue or the platform thread;
     * the handler's reply reaches the Dart side through reply, once, null when no handler is set.
     */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        HandlerInfo info;
        synchronized (handlers) {
            info = handlers.get(channel);
        }
        AtomicBoolean done = new AtomicBoolean(false);
        BinaryReply once = bytes -> {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            reply.reply(bytes == null ? null : (ByteBuffer) bytes.duplicate().flip());
        };
        if (info == null) {
            once.reply(null);
            return;
        }
        Runnable task = () -> {
            try {
                info.handler.onMessage(message, once);
            } catch (Exception | Error e) {
                Log.e(TAG, "Uncaught exception in binary message listener", e);
                if (!done.get()) {
                    once.reply(null);
                }
            }
        };
        if (info.taskQueue instanceof SerialTaskQueue) {
            ((SerialTaskQueue) info.taskQueue).executor.execute(task);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            platformThread.post(task);
        }
    }
}
