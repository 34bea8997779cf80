/*
 * Serializes a value tree into a caller-owned StringBuilder by recursive descent. write dispatches
 * on runtime type and recurses into map values and iterable elements, while writeString quotes
 * both strings and map keys. nonFiniteAsNull is passed down unchanged, so it applies at every
 * depth. Output is appended rather than returned, so a throw partway leaves a partial document in
 * the builder.
 */
package app.json;

import java.util.Iterator;
import java.util.Map;

/**
 * Writes JSON text for the values the VPN stores and codecs build: maps (keys as strings), lists
 * and other iterables, strings, numbers, booleans and null. The reader is app.graphics.ValueHolder.
 */
public final class JsonWriter {
    private JsonWriter() {
    }

    public static void write(StringBuilder out, Object value) {
        write(out, value, false);
    }

    /** As write, but NaN and infinity (which JSON has no form for) become null instead of an error. */
    public static void write(StringBuilder out, Object value, boolean nonFiniteAsNull) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof String) {
            writeString(out, (String) value);
        } else if (value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            // These types print through their toString, for example 42L as 42 and true as true.
            out.append(value);
        } else if (value instanceof Number) {
            // Other Number types, such as Double, Float or BigDecimal, are tested through
            // doubleValue. A finite value still prints its own toString, for example 1e20 as
            // 1.0E20.
            double d = ((Number) value).doubleValue();
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                out.append(value);
            } else if (nonFiniteAsNull) {
                out.append("null");
            } else {
                // The two-argument write reaches this line for a non-finite value, so Double.NaN
                // throws "JSON has no NaN".
                throw new IllegalArgumentException("JSON has no " + d);
            }
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Object entry : ((Map) value).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if (!first) {
                    out.append(',');
                }
                first = false;
                // String.valueOf turns a null key into "null" and the key 1 into "1".
                writeString(out, String.valueOf(e.getKey()));
                out.append(':');
                write(out, e.getValue(), nonFiniteAsNull);
            }
            out.append('}');
        } else if (value instanceof Iterable) {
            out.append('[');
            Iterator it = ((Iterable) value).iterator();
            // A comma is written only when another element follows. An empty iterable gives [] and
            // a single element gives [x] with no trailing comma.
            while (it.hasNext()) {
                write(out, it.next(), nonFiniteAsNull);
                if (it.hasNext()) {
                    out.append(',');
                }
            }
            out.append(']');
        } else {
            writeString(out, value.toString());
        }
    }

    private static void writeString(StringBuilder out, String s) {
        out.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                case '\b': out.append("\\b"); break;
                case '\f': out.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}
