// Stands in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (no registry serves the engine).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Sends and receives binary messages between the platform side and the Dart side of one engine. */
public interface BinaryMessenger {
    /** A queue on which a channel's handler runs instead of the platform thread. */
    interface TaskQueue {}

    /** Handles a message that the Dart side sent to one channel. */
    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    /** Delivers the one reply to a message; null means no handler or no answer. */
    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    default TaskQueue makeBackgroundTaskQueue() {
        throw new UnsupportedOperationException("makeBackgroundTaskQueue not implemented.");
    }

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessageHandler handler);

    default void setMessageHandler(String channel, BinaryMessageHandler handler, TaskQueue taskQueue) {
        if (taskQueue != null) {
            throw new UnsupportedOperationException("setMessageHandler called with nonnull taskQueue is not supported.");
        }
        setMessageHandler(channel, handler);
    }
}
