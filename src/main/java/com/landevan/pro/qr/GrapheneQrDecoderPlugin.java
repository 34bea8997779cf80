package com.landevan.pro.qr;

import app.qr.QrFrameDecoder;
import app.webview.CallHandler;

import p9.b_2;
import p9.c_2;

import t9.f_2;
import t9.o_2;
import t9.q_2;
import t9.r_2;
import t9.x_2;

public final class GrapheneQrDecoderPlugin implements c_2 {
    public static final int $stable = 8;

    private r_2 channel;

    @Override
    public void onAttachedToEngine(b_2 binding) {
        f_2 messenger = binding.c;
        QrFrameDecoder decoder = new QrFrameDecoder();
        r_2 decoderChannel = new r_2(messenger, "com.landevan.pro/graphene_qr_decoder", x_2.b, messenger.a());
        decoderChannel.b(new CallHandler(decoder, 2));
        this.channel = decoderChannel;
    }

    @Override
    public void onDetachedFromEngine(b_2 binding) {
        r_2 channel = this.channel;
        if (channel != null) {
            // Clearing the handler stops further calls from reaching the decoder.
            channel.b(null);
        }

        this.channel = null;
    }

    /**
     * Only "decode" is accepted, and all five arguments are required. A missing argument, or an
     * IllegalArgumentException thrown by decode itself, is reported as invalid_frame. Arguments of
     * the wrong type throw ClassCastException and are reported as decode_failed.
     */
    private static final void handleDecode$decodeFrame(QrFrameDecoder decoder, o_2 call, q_2 result) {
        if (!"decode".equals(call.a)) {
            result.notImplemented();

            return;
        }

        try {
            Object value = call.a("bytes");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            byte[] bytes = (byte[]) value;

            value = call.a("width");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            // intValue truncates a Long to 32 bits, so the caller must send values that fit in an
            // int.
            int width = ((Number) value).intValue();

            value = call.a("height");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            int height = ((Number) value).intValue();

            value = call.a("rowStride");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            int rowStride = ((Number) value).intValue();

            value = call.a("pixelStride");
            if (value == null) {
                throw new IllegalArgumentException("Required value was null.");
            }
            int pixelStride = ((Number) value).intValue();

            // The decoder reads the frame using the given row stride and pixel stride, so width
            // and height alone do not describe the buffer layout.
            result.success(QrFrameDecoder.decode(bytes, width, height, rowStride, pixelStride));
        } catch (IllegalArgumentException e) {
            result.error("invalid_frame", "Unsupported camera frame", null);
        } catch (Exception e) {
            result.error("decode_failed", "QR decoding failed", null);
        }
    }

    public static void handleDecode(QrFrameDecoder decoder, o_2 call, q_2 result) {
        GrapheneQrDecoderPlugin.handleDecode$decodeFrame(decoder, call, result);
    }
}
