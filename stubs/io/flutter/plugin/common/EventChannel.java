// Stands in for the Flutter engine's io.flutter.plugin.common.EventChannel (no registry serves the engine).
package io.flutter.plugin.common;

import android.util.Log;
import java.util.concurrent.atomic.AtomicReference;

/** A named channel for a stream of events from the platform side, opened by the Dart side's listen call. */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;
    /**
     * The codec is fixed to the standard method codec, as in the engine's two-argument
     * constructor; the engine also has constructors that take a codec and a task queue, which this
     * stub lacks, so every stream here uses this codec and its handler is never registered with a
     * task queue.
     */
    private final MethodCodec codec = StandardMethodCodec.INSTANCE;

    /** Starts and stops the stream when the Dart side listens and cancels. */
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /** Where the platform side sends events of an open stream. */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {
        private final StreamHandler handler;
        private final AtomicReference<EventSink> activeSink = new AtomicReference<>(null);

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(java.nio.ByteBuffer message, BinaryMessenger.BinaryReply reply) {
            MethodCall call = codec.decodeMethodCall(message);
            if (call.method.equals("listen")) {
                EventSink sink = new EventSinkImplementation();
                if (activeSink.getAndSet(sink) != null) {
                    try {
                        handler.onCancel(null);
                    } catch (RuntimeException e) {
                        Log.e("EventChannel#" + name, "Failed to close existing event stream", e);
                    }
                }
                try {
                    handler.onListen(call.arguments, sink);
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    activeSink.set(null);
                    Log.e("EventChannel#" + name, "Failed to open event stream", e);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else if (call.method.equals("cancel")) {
                if (activeSink.getAndSet(null) != null) {
                    try {
                        handler.onCancel(call.arguments);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } catch (RuntimeException e) {
                        Log.e("EventChannel#" + name, "Failed to close event stream", e);
                        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                    }
                } else {
                    reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                }
            } else {
                reply.reply(null);
            }
        }

        private final class EventSinkImplementation implements EventSink {
            private boolean hasEnded;

            private boolean inactive() {
                return hasEnded || activeSink.get() != this;
            }

            @Override
            public void success(Object event) {
                if (!inactive()) {
                    messenger.send(name, codec.encodeSuccessEnvelope(event));
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (!inactive()) {
                    messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                }
            }

            @Override
            public void endOfStream() {
                if (!inactive()) {
                    hasEnded = true;
                    messenger.send(name, null);
                }
            }
        }
    }
}
