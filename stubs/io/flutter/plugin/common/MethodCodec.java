// Stands in for the Flutter engine's io.flutter.plugin.common.MethodCodec (no registry serves the engine).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns method calls and their result envelopes into bytes and back. */
public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    ByteBuffer encodeErrorEnvelopeWithStacktrace(String errorCode, String errorMessage, Object errorDetails, String errorStacktrace);

    /** Returns the result of a success envelope; throws FlutterException for an error envelope. */
    Object decodeEnvelope(ByteBuffer envelope);
}
