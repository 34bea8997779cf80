package com.landevan.pro.start;

import io.flutter.plugin.common.StandardMessageCodec;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

/**
 * The message codec of a pigeon API's Dart side: every int goes out as 64 bits (pigeon's generated Dart codec writes
 * ints so), and a pigeon class or enum, which JSON can't name, is written {"#N": VALUE}: custom type N (129 and up, in
 * the API's order) with its field list or enum code. Read back the same way, so a pigeon message prints readably.
 */
public final class Pigeon extends StandardMessageCodec {
    public static final Pigeon CODEC = new Pigeon();

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value instanceof Integer) {
            super.writeValue(stream, ((Integer) value).longValue());
        } else if (customType(value) >= 128) {
            stream.write(customType(value));
            writeValue(stream, ((Map<?, ?>) value).values().iterator().next());
        } else {
            super.writeValue(stream, value);
        }
    }

    /** N of a {"#N": VALUE} map, else -1. */
    private static int customType(Object value) {
        if (value instanceof Map && ((Map<?, ?>) value).size() == 1) {
            String key = String.valueOf(((Map<?, ?>) value).keySet().iterator().next());
            return key.matches("#\\d{3}") && Integer.parseInt(key.substring(1)) < 256 ? Integer.parseInt(key.substring(1)) : -1;
        }
        return -1;
    }

    @Override
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        if ((type & 0xff) >= 128) {
            return Collections.singletonMap("#" + (type & 0xff), readValue(buffer));
        }
        return super.readValueOfType(type, buffer);
    }
}
