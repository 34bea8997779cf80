/*
 * Exposes a "decode" method for camera frames on a channel whose calls run on a background task
 * queue. The frame bytes, width, height, row stride and pixel stride are read from the call and
 * handed to the static QrFrameDecoder.decode. Its return value becomes the success result. A
 * missing argument, or any IllegalArgumentException, is reported as "invalid_frame". Any other
 * exception is reported as "decode_failed".
 */
package com.landevan.pro.qr;

import app.qr.QrFrameDecoder;
import app.webview.CallHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

public final class GrapheneQrDecoderPlugin implements FlutterPlugin {
    public static final int $stable = 8;

    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        BinaryMessenger messenger = binding.getBinaryMessenger();
        QrFrameDecoder decoder = new QrFrameDecoder();
        // The task-queue constructor needs the codec spelled out. The queue moves the handler off
        // the platform main thread, so decoding does not block it.
        MethodChannel decoderChannel = new MethodChannel(messenger, "com.landevan.pro/graphene_qr_decoder", StandardMethodCodec.INSTANCE, messenger.makeBackgroundTaskQueue());
        decoderChannel.setMethodCallHandler(new CallHandler(decoder, 2));
        this.channel = decoderChannel;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        MethodChannel channel = this.channel;
        if (channel != null) {
            // Clearing the handler stops further calls from reaching the decoder after the engine
            // detaches.
            channel.setMethodCallHandler(null);
        }

        this.channel = null;
    }

    private static final void handleDecode$decodeFrame(QrFrameDecoder decoder, MethodCall call, MethodChannel.Result result) {
        // Any method other than "decode" gets notImplemented.
        if (!"decode".equals(call.method)) {
            result.notImplemented();

            return;
        }

        try {
            Object value = call.argument("bytes");
            // Throwing IllegalArgumentException here routes a missing argument to the
            // "invalid_frame" error below.
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            // A value of the wrong type, such as a string for "bytes", throws ClassCastException
            // and ends as "decode_failed", not "invalid_frame".
            byte[] bytes = (byte[]) value;

            value = call.argument("width");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            // intValue truncates a fractional number and wraps a long that is outside the int
            // range.
            int width = ((Number) value).intValue();

            value = call.argument("height");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            int height = ((Number) value).intValue();

            value = call.argument("rowStride");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            int rowStride = ((Number) value).intValue();

            value = call.argument("pixelStride");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            int pixelStride = ((Number) value).intValue();

            // An IllegalArgumentException raised inside decode is also reported as
            // "invalid_frame".
            result.success(QrFrameDecoder.decode(bytes, width, height, rowStride, pixelStride));
        } catch (IllegalArgumentException e) {
            result.error("invalid_frame", "Unsupported camera frame", null);
        } catch (Exception e) {
            // Neither error passes exception details back; both send null.
            result.error("decode_failed", "QR decoding failed", null);
        }
    }

    public static void handleDecode(QrFrameDecoder decoder, MethodCall call, MethodChannel.Result result) {
        GrapheneQrDecoderPlugin.handleDecode$decodeFrame(decoder, call, result);
    }
}
