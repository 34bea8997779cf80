package app.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a QR code from one camera frame's luminance plane (the Y plane of YUV_420_888, laid out
 * with the given row and pixel strides) with ZXing. Answers the code's text, or null when the
 * frame holds no readable QR code; a buffer that does not fit the layout is an
 * IllegalArgumentException (the channel's invalid_frame).
 */
public final class QrFrameDecoder {
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    public static String decode(byte[] bytes, int width, int height, int rowStride, int pixelStride) {
        if (width <= 0 || height <= 0 || pixelStride <= 0 || rowStride < (width - 1) * pixelStride + 1
                || (long) (height - 1) * rowStride + (long) (width - 1) * pixelStride + 1 > bytes.length) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * rowStride;
            if (pixelStride == 1) {
                System.arraycopy(bytes, row, luminance, y * width, width);
            } else {
                for (int x = 0; x < width; x++) {
                    luminance[y * width + x] = bytes[row + x * pixelStride];
                }
            }
        }
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        QRCodeReader reader = new QRCodeReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS);
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // A dark code on a light ground was not found; try the inverted frame once.
            try {
                return reader.decode(new BinaryBitmap(new HybridBinarizer(source.invert())), HINTS).getText();
            } catch (NotFoundException | ChecksumException | FormatException ignored) {
                return null;
            }
        }
    }
}
