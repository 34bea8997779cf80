/*
 * Decodes data segments from a bit source into text: each static method takes a count, takes
 * fixed-width values from b(n) on the i7.a_2 source after comparing the needed width with a(), and
 * appends the resulting characters to a shared StringBuilder. Numeric and alphanumeric values map
 * through the 45-entry ALPHANUMERIC_CHARS table via toAlphanumericChar. GB2312 and Kanji values
 * are rebuilt into two-byte codes and decoded with charsets held in t8.e_2. Byte segments pick a
 * charset from an ECI, a hint or a guess over the bytes themselves. Any input that is too short or
 * out of range ends in the exception from s8.c_2.a().
 */
package qr.decode;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

public abstract class DataModeDecoder {
    /**
     * Index order is the value order: digits take 0–9, 'A'–'Z' take 10–35, and space then $%*+-./:
     * take 36–44, so numeric decoding can reuse the first ten entries.
     */
    public static final char[] ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ $%*+-./:".toCharArray();

    /**
     * Appends count characters: two per 11-bit value, plus one from a 6-bit value when count is
     * odd. For example, a value of 1000 yields 1000 / 45 = 22 → 'M' and 1000 % 45 = 10 → 'A'. A
     * count of 0 appends nothing.
     */
    public static void decodeAlphanumericSegment(i7.a_2 bitSource, StringBuilder sb, int count, boolean fnc1InEffect) throws s8.c_2 {
        // Marks where this segment's text begins, so the FNC1 pass rewrites only what this call
        // appended and leaves earlier segments alone.
        int length = sb.length();
        int remaining = count;
        while (true) {
            if (remaining > 1) {
                if (bitSource.a() < 11) {
                    throw s8.c_2.a();
                }
                int readBits = bitSource.b(11);
                sb.append(toAlphanumericChar(readBits / 45));
                sb.append(toAlphanumericChar(readBits % 45));
                remaining -= 2;
            } else {
                if (remaining == 1) {
                    if (bitSource.a() < 6) {
                        throw s8.c_2.a();
                    }
                    sb.append(toAlphanumericChar(bitSource.b(6)));
                }
                if (fnc1InEffect) {
                    // "%%" stands for a literal '%', a single '%' for the GS separator
                    while (length < sb.length()) {
                        if (sb.charAt(length) == '%') {
                            if (length < sb.length() - 1) {
                                int next = length + 1;
                                if (sb.charAt(next) == '%') {
                                    // Dropping the second '%' and then stepping past the first
                                    // means "%%%" becomes '%' followed by char 29, not two literal
                                    // percent signs.
                                    sb.deleteCharAt(next);
                                } else {
                                    sb.setCharAt(length, (char) 29);
                                }
                            } else {
                                // A '%' in the last position has no partner, so it also becomes
                                // char 29.
                                sb.setCharAt(length, (char) 29);
                            }
                        }
                        length++;
                    }
                    return;
                }
                return;
            }
        }
    }

    /**
     * Takes count 8-bit values as bytes, decodes them with one charset and appends the text. The
     * charset comes from, in this order: the ECI's name, a CHARACTER_SET entry in hints, a leading
     * FE FF or FF FE pair, and finally the guess below.
     */
    public static void decodeByteSegment(i7.a_2 bitSource, StringBuilder sb, int count, t8.b_2 characterSetEci, ArrayList byteSegments, Map hints) throws s8.c_2 {
        Charset charset;
        // count << 3 is the segment's width in bits; for example, 5 bytes need 40. Checking it
        // once up front means a short source throws before anything is appended.
        if ((count << 3) > bitSource.a()) {
            throw s8.c_2.a();
        }
        byte[] bytes = new byte[count];
        for (int index = 0; index < count; index++) {
            bytes[index] = (byte) bitSource.b(8);
        }
        if (characterSetEci == null) {
            Charset shiftJis = t8.e_2.b;
            s8.b_2 hintKey = s8.b_2.CHARACTER_SET;
            if (hints.containsKey(hintKey)) {
                charset = Charset.forName(hints.get(hintKey).toString());
            } else if (count > 2 && ((bytes[0] == -2 && bytes[1] == -1) || (bytes[0] == -1 && bytes[1] == -2))) {
                charset = StandardCharsets.UTF_16;
            } else {
                // guess the charset from which encodings the bytes can still be valid in
                boolean canBeIso88591 = true;
                boolean canBeShiftJis = shiftJis != null;
                boolean canBeUtf8 = true;
                // These are the signed forms of EF BB BF, and they only count when more than three
                // bytes are present.
                boolean utf8Bom = count > 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65;
                int utf8BytesLeft = 0;
                int utf2BytesChars = 0;
                int utf3BytesChars = 0;
                int utf4BytesChars = 0;
                int sjisBytesLeft = 0;
                int sjisKatakanaChars = 0;
                int sjisCurKatakanaWordLength = 0;
                int sjisCurDoubleBytesWordLength = 0;
                int sjisMaxKatakanaWordLength = 0;
                int sjisMaxDoubleBytesWordLength = 0;
                int isoHighOther = 0;
                // Each byte is tested against all three candidate encodings at once, and the scan
                // stops early once none of them remains possible.
                for (int index = 0; index < count && (canBeIso88591 || canBeShiftJis || canBeUtf8); index++) {
                    byte value = bytes[index];
                    int unsigned = value & 0xff;
                    // The top bits of a lead byte set how many continuation bytes follow: 110xxxxx
                    // gives one, 1110xxxx two, 11110xxx three. A lone 10xxxxxx or an 11111xxx
                    // rules UTF-8 out, as does a byte without the high bit where a continuation is
                    // due.
                    if (canBeUtf8) {
                        if (utf8BytesLeft > 0) {
                            if ((value & 0x80) != 0) {
                                utf8BytesLeft--;
                            } else {
                                canBeUtf8 = false;
                            }
                        } else if ((value & 0x80) != 0) {
                            if ((value & 0x40) == 0) {
                                canBeUtf8 = false;
                            } else if ((value & 0x20) == 0) {
                                utf8BytesLeft++;
                                utf2BytesChars++;
                            } else if ((value & 0x10) == 0) {
                                utf8BytesLeft += 2;
                                utf3BytesChars++;
                            } else {
                                utf8BytesLeft += 3;
                                if ((value & 0x08) == 0) {
                                    utf4BytesChars++;
                                } else {
                                    canBeUtf8 = false;
                                }
                            }
                        }
                    }
                    // Bytes 128–159 rule ISO-8859-1 out. Bytes 160–191, 215 and 247 keep it
                    // possible but are counted in isoHighOther, which later tips a tie toward
                    // shiftJis.
                    if (canBeIso88591) {
                        if (unsigned > 127 && unsigned < 160) {
                            canBeIso88591 = false;
                        } else if (unsigned > 159 && (unsigned < 192 || unsigned == 215 || unsigned == 247)) {
                            isoHighOther++;
                        }
                    }
                    // As a lead byte, 128, 160 and anything above 239 rule this charset out. Bytes
                    // 161–223 are single bytes and extend the katakana run. Bytes 129–159 and
                    // 224–239 need one trailing byte of 64–252 other than 127. Anything below 128
                    // resets both runs.
                    if (canBeShiftJis) {
                        if (sjisBytesLeft > 0) {
                            if (unsigned >= 64 && unsigned != 127 && unsigned <= 252) {
                                sjisBytesLeft--;
                            } else {
                                canBeShiftJis = false;
                            }
                        } else if (unsigned == 128 || unsigned == 160 || unsigned > 239) {
                            canBeShiftJis = false;
                        } else if (unsigned > 160 && unsigned < 224) {
                            sjisKatakanaChars++;
                            sjisCurDoubleBytesWordLength = 0;
                            sjisCurKatakanaWordLength++;
                            if (sjisCurKatakanaWordLength > sjisMaxKatakanaWordLength) {
                                sjisMaxKatakanaWordLength = sjisCurKatakanaWordLength;
                            }
                        } else if (unsigned > 127) {
                            sjisBytesLeft++;
                            sjisCurKatakanaWordLength = 0;
                            sjisCurDoubleBytesWordLength++;
                            if (sjisCurDoubleBytesWordLength > sjisMaxDoubleBytesWordLength) {
                                sjisMaxDoubleBytesWordLength = sjisCurDoubleBytesWordLength;
                            }
                        } else {
                            sjisCurKatakanaWordLength = 0;
                            sjisCurDoubleBytesWordLength = 0;
                        }
                    }
                }
                // A multibyte sequence that the end of the data cuts off disqualifies that
                // encoding.
                if (canBeUtf8 && utf8BytesLeft > 0) {
                    canBeUtf8 = false;
                }
                if (canBeShiftJis && sjisBytesLeft > 0) {
                    canBeShiftJis = false;
                }
                // Example: the bytes C3 A9 form one 2-byte UTF-8 character, so UTF-8 wins here,
                // even though both bytes also pass as two katakana and A9 counts toward
                // isoHighOther.
                if (canBeUtf8 && (utf8Bom || utf2BytesChars + utf3BytesChars + utf4BytesChars > 0)) {
                    charset = StandardCharsets.UTF_8;
                } else if (canBeShiftJis && (t8.e_2.d || sjisMaxKatakanaWordLength >= 3 || sjisMaxDoubleBytesWordLength >= 3)) {
                    charset = shiftJis;
                } else if (canBeIso88591 && canBeShiftJis) {
                    // When both are still possible, shiftJis is picked if exactly two katakana
                    // form one run, or if at least a tenth of the bytes fall in the ISO high set;
                    // for example, 2 such bytes among 20 gives 2 * 10 >= 20. An empty segment with
                    // a non-null shiftJis always ends on shiftJis, here through 0 >= 0.
                    charset = (sjisMaxKatakanaWordLength == 2 && sjisKatakanaChars == 2) || isoHighOther * 10 >= count ? shiftJis : StandardCharsets.ISO_8859_1;
                } else if (canBeIso88591) {
                    charset = StandardCharsets.ISO_8859_1;
                } else if (canBeShiftJis) {
                    charset = shiftJis;
                } else if (canBeUtf8) {
                    charset = StandardCharsets.UTF_8;
                } else {
                    // This fallback applies only when all three candidates were ruled out.
                    charset = t8.e_2.a;
                }
            }
        } else {
            // An ECI overrides both hints and guessing, and its name() must be a name that
            // Charset.forName accepts.
            charset = Charset.forName(characterSetEci.name());
        }
        sb.append(new String(bytes, charset));
        // The undecoded bytes are kept alongside the text, one array per segment.
        byteSegments.add(bytes);
    }

    /**
     * Fails unless t8.e_2.c is non-null. Each 13-bit value v becomes a code with (v % 96) in the
     * low byte and (v / 96) in the high byte, then adds 41377 (0xA1A1) below 2560 (0x0A00) or
     * 42657 (0xA6A1) from 2560 up. For example, v = 0 gives A1 A1, and v = 960 gives 2560 + 42657
     * = 45217, the bytes B0 A1.
     */
    public static void decodeGB2312Segment(i7.a_2 bitSource, StringBuilder sb, int count) throws s8.c_2 {
        if (t8.e_2.c != null) {
            // count * 13 is the whole segment's width, checked once before any value is taken.
            if (count * 13 > bitSource.a()) {
                throw s8.c_2.a();
            }
            byte[] bytes = new byte[count * 2];
            int offset = 0;
            while (count > 0) {
                int readBits = bitSource.b(13);
                int assembled = (readBits % 96) | ((readBits / 96) << 8);
                int encoded = assembled < 2560 ? assembled + 41377 : assembled + 42657;
                bytes[offset] = (byte) ((encoded >> 8) & 255);
                bytes[offset + 1] = (byte) (encoded & 255);
                offset += 2;
                count--;
            }
            sb.append(new String(bytes, t8.e_2.c));
            return;
        }
        throw s8.c_2.a();
    }

    /**
     * Follows the same shape as the GB2312 path with 192 as the divisor, decoding with t8.e_2.b.
     * The code adds 33088 (0x8140) below 7936 (0x1F00) and 49472 (0xC140) from 7936 up. For
     * example, v = 0 gives 81 40, and v = 5952 gives 7936 + 49472 = 57408, the bytes E0 40.
     */
    public static void decodeKanjiSegment(i7.a_2 bitSource, StringBuilder sb, int count) throws s8.c_2 {
        if (t8.e_2.b != null) {
            if (count * 13 > bitSource.a()) {
                throw s8.c_2.a();
            }
            byte[] bytes = new byte[count * 2];
            int offset = 0;
            while (count > 0) {
                int readBits = bitSource.b(13);
                int assembled = (readBits % 192) | ((readBits / 192) << 8);
                int encoded = assembled < 7936 ? assembled + 33088 : assembled + 49472;
                // The byte casts keep only the low 8 bits, which does what the & 255 mask does in
                // the GB2312 path.
                bytes[offset] = (byte) (encoded >> 8);
                bytes[offset + 1] = (byte) encoded;
                offset += 2;
                count--;
            }
            sb.append(new String(bytes, t8.e_2.b));
            return;
        }
        throw s8.c_2.a();
    }

    /**
     * Decodes three digits per 10-bit value, then two digits from a 7-bit value or one from a
     * 4-bit value for the remaining count % 3. Values at or above 1000, 100 or 10 respectively are
     * rejected. For example, count 5 with values 123 and 45 appends "12345".
     */
    public static void decodeNumericSegment(i7.a_2 bitSource, StringBuilder sb, int count) throws s8.c_2 {
        while (count >= 3) {
            if (bitSource.a() >= 10) {
                int readBits = bitSource.b(10);
                if (readBits < 1000) {
                    // Digits index the first ten table entries, which are '0'–'9'.
                    sb.append(toAlphanumericChar(readBits / 100));
                    sb.append(toAlphanumericChar((readBits / 10) % 10));
                    sb.append(toAlphanumericChar(readBits % 10));
                    count -= 3;
                } else {
                    throw s8.c_2.a();
                }
            } else {
                throw s8.c_2.a();
            }
        }
        if (count == 2) {
            if (bitSource.a() >= 7) {
                int readBits2 = bitSource.b(7);
                if (readBits2 < 100) {
                    sb.append(toAlphanumericChar(readBits2 / 10));
                    sb.append(toAlphanumericChar(readBits2 % 10));
                    return;
                }
                throw s8.c_2.a();
            }
            throw s8.c_2.a();
        } else if (count == 1) {
            if (bitSource.a() >= 4) {
                int readBits3 = bitSource.b(4);
                if (readBits3 < 10) {
                    sb.append(toAlphanumericChar(readBits3));
                    return;
                }
                throw s8.c_2.a();
            }
            throw s8.c_2.a();
        }
    }

    /**
     * Indexes 0 through 44 map to their table character and 45 or more throws. This is how an
     * alphanumeric pair value above 2024 fails: 2025 / 45 = 45.
     */
    public static char toAlphanumericChar(int index) throws s8.c_2 {
        char[] chars = ALPHANUMERIC_CHARS;
        if (index < chars.length) {
            return chars[index];
        }
        throw s8.c_2.a();
    }
}
