package app.codec;

import app.audio.PlayerConfigPigeon;
import app.audio.PlayerState;
import app.audio.PlayerStatusCode;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The Pigeon message codecs of the app's host APIs, by kind: 1 is the audio_player API's (its
 * types numbered from 129 in the order the API declares them: PlayerStatusCode, written as its
 * code, then PlayerConfigPigeon and PlayerState, each as its field list); 0 and 2 (the autofill
 * settings API) carry only standard values.
 */
public final class PigeonCodec extends StandardMessageCodec {
    public final int kind;

    public PigeonCodec(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        if (kind == 1) {
            switch (type) {
                case (byte) 129: {
                    Object code = readValue(buffer);
                    return code == null ? null : PlayerStatusCode.values()[((Number) code).intValue()];
                }
                case (byte) 130: {
                    List fields = (List) readValue(buffer);
                    return new PlayerConfigPigeon((String) fields.get(0), (String) fields.get(1),
                            ((Number) fields.get(2)).longValue(), toLong(fields.get(3)));
                }
                case (byte) 131: {
                    List fields = (List) readValue(buffer);
                    Object code = fields.get(4);
                    return new PlayerState((String) fields.get(0), ((Number) fields.get(1)).doubleValue(),
                            ((Number) fields.get(2)).longValue(), ((Number) fields.get(3)).longValue(),
                            code instanceof PlayerStatusCode ? (PlayerStatusCode) code : null, (List) fields.get(5),
                            toLong(fields.get(6)), toLong(fields.get(7)), toLong(fields.get(8)));
                }
                default:
                    break;
            }
        }
        return super.readValueOfType(type, buffer);
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (kind == 1 && value instanceof PlayerStatusCode) {
            stream.write(129);
            writeValue(stream, Integer.valueOf(((PlayerStatusCode) value).code));
        } else if (kind == 1 && value instanceof PlayerConfigPigeon) {
            PlayerConfigPigeon config = (PlayerConfigPigeon) value;
            stream.write(130);
            writeValue(stream, java.util.Arrays.asList(config.playerId, config.path, config.visualSampleCount, config.nativeGeneration));
        } else if (kind == 1 && value instanceof PlayerState) {
            stream.write(131);
            writeValue(stream, ((PlayerState) value).toList());
        } else {
            super.writeValue(stream, value);
        }
    }

    /** Pigeon sends small longs as ints; both come back as a Long. */
    private static Long toLong(Object value) {
        return value == null ? null : Long.valueOf(((Number) value).longValue());
    }
}
