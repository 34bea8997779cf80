// Stands in for the Flutter engine's io.flutter.plugin.common.MessageCodec (no registry serves the engine).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns messages into bytes and back. */
public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
