// Stands in for the Flutter engine's io.flutter.plugin.common.BasicMessageChannel (no registry serves the engine).
package io.flutter.plugin.common;

import android.util.Log;

/** A named channel for messages of one codec, used by pigeon APIs. */
public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;
    private final BinaryMessenger.TaskQueue taskQueue;

    /** Receives messages from the Dart side. */
    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    /** Answers one message, once. */
    public interface Reply<T> {
        void reply(T reply);
    }

    /**
     * The engine class also has a three-argument constructor without a task queue; this stub has
     * only this one, so callers must pass the task queue or null themselves.
     */
    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec, BinaryMessenger.TaskQueue taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.taskQueue = taskQueue;
    }

    public void send(T message, Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : reply -> {
            try {
                callback.reply(codec.decodeMessage(reply));
            } catch (RuntimeException e) {
                Log.e("BasicMessageChannel#" + name, "Failed to handle message reply", e);
            }
        });
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        BinaryMessenger.BinaryMessageHandler incoming = handler == null ? null : (message, reply) -> {
            try {
                handler.onMessage(codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value)));
            } catch (RuntimeException e) {
                Log.e("BasicMessageChannel#" + name, "Failed to handle message", e);
                reply.reply(null);
            }
        };
        if (taskQueue != null) {
            messenger.setMessageHandler(name, incoming, taskQueue);
        } else {
            messenger.setMessageHandler(name, incoming);
        }
    }
}
