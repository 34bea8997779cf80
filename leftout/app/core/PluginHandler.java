/*
 * Bundles unrelated adapters behind one class: each instance holds a target object and a kind
 * number, and the interface methods cast target to the type they need, so an instance only serves
 * the methods that match how it was built. onResult and onError choose their behavior by kind,
 * while the constructors decide what target holds, from a header store to a parser factory or
 * recording output options. The header methods build a map from each name to its values inside a
 * CredentialRepository. The static parsePathData turns path-data text into a list of path nodes,
 * using a float array the caller puts in target as a growable argument buffer.
 */
package app.core;

import app.audio.PigeonResultContinuation;
import app.credential.CredentialRepository;
import app.media.CancelledOperationException;
import app.media.OperationResult;
import app.media.SurfaceRequestSession;
import app.platform2.PlatformSupport;
import app.receiver.MessageHandlerWrapper;
import app.receiver.PooledMessage;
import app.receiver.TextConstants;
import callbacks.ResultCallback;
import codec.DatabaseHolder;
import codec.MediaEncoder;
import collect.EntryChecks;
import collect.HashBuckets;
import collect.ImmutableSeq;
import collect.SeqBuilder;
import collect.SeqSupport;
import collect.ValueCollector;
import datasource.SourceInputStream;
import drawing.TransformTarget;
import drawing.WifiInfoPlugin;
import encoding.EncoderSession;
import engine.MessageDispatcher;
import errors.ParseFailure;
import graphics.ArgumentErrors;
import graphics.CanvasOps;
import http.util.Helpers;
import logging.DebugLog;
import manifest.ManifestXmlParser;
import messaging.IncomingHandler;
import messaging.Messenger;
import messaging.QueueSettings;
import messaging.ReplyCallback;
import messaging.SessionFactory;
import parsing.StreamParser;
import profiles.InstallDiagnostics;
import range.ByteRange;
import recording.FileOutputConfig;
import recording.RecordingController;
import rtsp.HeaderNames;
import settings.SettingsSnapshot;
import vectorpath.ArcToNode;
import vectorpath.CloseNode;
import vectorpath.CurveToNode;
import vectorpath.FloatParseTables;
import vectorpath.HorizontalToNode;
import vectorpath.LineToNode;
import vectorpath.MoveToNode;
import vectorpath.QuadToNode;
import vectorpath.ReflectiveCurveToNode;
import vectorpath.ReflectiveQuadToNode;
import vectorpath.RelativeArcToNode;
import vectorpath.RelativeCurveToNode;
import vectorpath.RelativeHorizontalToNode;
import vectorpath.RelativeLineToNode;
import vectorpath.RelativeMoveToNode;
import vectorpath.RelativeQuadToNode;
import vectorpath.RelativeReflectiveCurveToNode;
import vectorpath.RelativeReflectiveQuadToNode;
import vectorpath.RelativeVerticalToNode;
import vectorpath.VerticalToNode;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.StatFs;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements several callback and messaging interfaces at once; which ones a given instance can
 * serve depends on the runtime type of target, and a mismatch shows up as a ClassCastException at
 * the first cast.
 */
public final class PluginHandler implements ResultCallback, InstallDiagnostics, StreamParser, TransformTarget,
        io.flutter.view.q_2, SessionFactory, Messenger {
    /**
     * Object the methods delegate to; the constructor used decides its type, and parsePathData
     * replaces it with a larger float array when the argument buffer fills up.
     */
    public Object target;
    /**
     * Selects a branch in onResult, onError and the int-only constructor; a value with no matching
     * case falls to that switch's default.
     */
    public int kind;

    /**
     * Sets only kind and leaves target null, so target has to be assigned before any method that
     * casts it runs, for example a float array before parsePathData.
     */
    public PluginHandler(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * Counts the items in groups of groupSize, resetting filled each time a group completes. For a
     * positive groupSize, filled ends below groupSize, so the final test adds nothing and the
     * result is the number of complete groups: 7 items with groupSize 3 end with groups 2 and
     * filled 1, returning 2. The else branch and the final extra group only come into play when
     * groupSize is zero or negative.
     */
    public static int countGroups(int itemCount, int groupSize) {
        int filled = 0;
        int groups = 0;
        for (int item = 0; item < itemCount; item++) {
            if (++filled == groupSize) {
                groups++;
                filled = 0;
            } else if (filled > groupSize) {
                groups++;
                filled = 1;
            }
        }
        return filled + 1 > groupSize ? groups + 1 : groups;
    }

    /**
     * Accepts the ASCII codes of the digits '0' to '9' (48 to 57), '#' (35) and '*' (42); any
     * other code, including letters and negative values, gives false.
     */
    public static boolean isDialpadSymbol(int ch) {
        return 48 <= ch && ch <= 57 || ch == 35 || ch == 42;
    }

    // Parses SVG-style path data; holder.target is the growable float argument buffer.
    public static ArrayList parsePathData(PluginHandler holder, String pathData) {
        // Each pass finds a command letter, reads its numbers into the float buffer, then turns
        // them into nodes in groups sized for that command: "M10-5L20,30z" yields MoveTo(10, -5),
        // LineTo(20, 30) and the close node. The buffer must be a float array of length at least
        // one, because a value is stored before the capacity check.
        ArrayList nodes = new ArrayList<>();
        int end = pathData.length();
        int index;
        // Trims leading and trailing characters whose code is at most a space, which covers
        // control characters as well as blanks; end is the trimmed limit that every scan below
        // respects.
        for (index = 0; index < end && pathData.charAt(index) <= ' '; index++) {}
        for (; end > index && pathData.charAt(end - 1) <= ' '; end--) {}
        // Reset at each command that takes numbers; a close command leaves it as it was, since its
        // case never reads it.
        int argCount = 0;
        while (index < end) {
            char command;
            int next;
            // Skip to the next command letter ('e' belongs to numbers).
            while (true) {
                next = index + 1;
                command = pathData.charAt(index);
                // OR-ing 0x20 folds ASCII capitals onto lowercase, and the product of (lower -
                // 'z') and (lower - 'a') is at most zero only for 'a' to 'z', so any letter except
                // e or E stops the scan; digits, signs, commas and other leftover characters are
                // skipped.
                int lower = command | 0x20;
                if ((lower - 122) * (lower - 97) <= 0 && lower != 101) {
                    break;
                }
                // Reaching the end without a letter sets command to the null character; next then
                // equals end, so the outer loop exits.
                if (next >= end) {
                    command = '\0';
                    break;
                }
                index = next;
            }
            if (command != '\0') {
                // Close commands take no numbers, so the number loop is skipped and next stays
                // just past the letter.
                if ((command | 0x20) != 122) {
                    argCount = 0;
                    while (true) {
                        // Whitespace before each number is skipped here; commas after a number are
                        // skipped at the end of each round.
                        if (next < end && pathData.charAt(next) <= ' ') {
                            next++;
                            continue;
                        }
                        // High 32 bits: end position of the number; low 32 bits: float bits (NaN if none).
                        long packed;
                        scan: {
                            // End of input gives NaN, which counts as no number and ends the
                            // argument loop.
                            if (next == end) {
                                packed = (long) next << 32 | Float.floatToRawIntBits(Float.NaN) & 0xffffffffL;
                            } else {
                                char ch = pathData.charAt(next);
                                int negative;
                                // Only a minus sign is recognized; any other leading character
                                // goes to the digit scan unchanged.
                                if (ch == '-') {
                                    negative = 1;
                                } else {
                                    negative = 0;
                                }
                                long position;
                                long bits;
                                convert: {
                                    int start;
                                    if (negative != 0) {
                                        start = next + 1;
                                        // A minus sign as the last character yields NaN, with the
                                        // position just past it.
                                        if (start == end) {
                                            packed = (long) start << 32 | Float.floatToRawIntBits(Float.NaN) & 0xffffffffL;
                                            break scan;
                                        }
                                        ch = pathData.charAt(start);
                                        // Casting ch - 48 to char makes codes below '0' wrap to
                                        // large values, so one unsigned test against 10 ('\n')
                                        // rejects every non-digit; a minus followed by neither a
                                        // digit nor a dot is not a number.
                                        if ((char) (ch - 48) >= '\n' && ch != '.') {
                                            position = (long) start << 32;
                                            bits = Float.floatToRawIntBits(Float.NaN);
                                            break convert;
                                        }
                                    } else {
                                        start = next;
                                    }
                                    // textLength bounds the lookahead reads while end bounds the
                                    // scan; the two differ when trailing whitespace was trimmed.
                                    int textLength = pathData.length();
                                    long signBit = 0L;
                                    int intEnd = start;
                                    long mantissa = 0L;
                                    // Accumulates integer digits into mantissa; more than 19
                                    // digits can overflow the long, which is recomputed further
                                    // down when digitCount exceeds 19.
                                    while (intEnd != end) {
                                        int digit = ch - 48;
                                        if ((char) digit >= '\n') {
                                            break;
                                        }
                                        mantissa = mantissa * 10L + digit;
                                        if (++intEnd < textLength) {
                                            ch = pathData.charAt(intEnd);
                                        } else {
                                            ch = '\0';
                                        }
                                    }
                                    // Integer digits so far; fraction digits are added below, so
                                    // digitCount ends up counting every digit written, leading
                                    // zeros included.
                                    int digitCount = intEnd - start;
                                    int fracEnd;
                                    int fracStart;
                                    int exponent;
                                    if (intEnd != end && ch == '.') {
                                        fracStart = intEnd + 1;
                                        // Reads four fraction digits at a time.
                                        for (fracEnd = fracStart; end - fracEnd >= 4; fracEnd += 4) {
                                            // Four UTF-16 chars are packed into one long, one per
                                            // 16-bit lane with the first char lowest. The
                                            // subtraction and mask test give -1 when a lane is not
                                            // a digit, which stops the loop with fracEnd at the
                                            // start of that chunk; otherwise the multiply and
                                            // shift collect the four digits into one value from 0
                                            // to 9999. For "3.14159" the chunk 1415 makes mantissa
                                            // 3 * 10000 + 1415 = 31415, and the loop below adds
                                            // the 9.
                                            long chunk = pathData.charAt(fracEnd) | (long) pathData.charAt(fracEnd + 1) << 16
                                                    | (long) pathData.charAt(fracEnd + 2) << 32 | (long) pathData.charAt(fracEnd + 3) << 48;
                                            long chunkDigits = chunk - 13511005043687472L;
                                            int fourDigits;
                                            if (((chunk + 19703549022044230L | chunkDigits) & ~0x7f007f007f007fL) != 0L) {
                                                fourDigits = -1;
                                            } else {
                                                fourDigits = (int) (chunkDigits * 281475406208040961L >>> 48);
                                            }
                                            if (fourDigits < 0) {
                                                break;
                                            }
                                            mantissa = mantissa * 10000L + fourDigits;
                                        }
                                        // ch still holds the dot here, so it is reloaded from the
                                        // first char the chunk loop left unread.
                                        ch = fracEnd < textLength ? pathData.charAt(fracEnd) : '\0';
                                        // Finishes the fraction one digit at a time, covering
                                        // fewer than four remaining chars or a chunk that held a
                                        // non-digit.
                                        while (fracEnd != end) {
                                            int digit = ch - 48;
                                            if ((char) digit >= '\n') {
                                                break;
                                            }
                                            mantissa = mantissa * 10L + digit;
                                            if (++fracEnd < textLength) {
                                                ch = pathData.charAt(fracEnd);
                                                continue;
                                            }
                                            ch = '\0';
                                        }
                                        // exponent is minus the number of fraction digits:
                                        // "3.14159" gives mantissa 314159, exponent -5 and
                                        // digitCount 6.
                                        exponent = fracStart - fracEnd;
                                        digitCount -= exponent;
                                    } else {
                                        fracEnd = intEnd;
                                        fracStart = fracEnd;
                                        exponent = 0;
                                    }
                                    int valueBits;
                                    // No digit on either side of the dot, as in "." or "-.", gives
                                    // NaN at fracEnd, which ends the argument loop.
                                    if (digitCount == 0) {
                                        position = (long) fracEnd << 32;
                                        valueBits = Float.floatToRawIntBits(Float.NaN);
                                    } else {
                                        int cursor;
                                        int exponentValue;
                                        // An e or E after the digits starts an exponent with an
                                        // optional sign; cursor ends past the last exponent digit
                                        // and marks where the whole literal stops.
                                        if ((ch | 0x20) == 101) {
                                            cursor = fracEnd + 1;
                                            char expChar;
                                            if (cursor < textLength) {
                                                expChar = pathData.charAt(cursor);
                                            } else {
                                                expChar = '\0';
                                            }
                                            int expNegative;
                                            if (expChar == '-') {
                                                expNegative = 1;
                                            } else {
                                                expNegative = 0;
                                            }
                                            if (expNegative != 0 || expChar == '+') {
                                                cursor = fracEnd + 2;
                                            }
                                            int expDigit = pathData.charAt(cursor);
                                            exponentValue = 0;
                                            while (cursor != end) {
                                                expDigit -= 48;
                                                if ((char) expDigit >= '\n') {
                                                    break;
                                                }
                                                // Once the value reaches 1024, further exponent
                                                // digits are consumed but not added, so a long
                                                // exponent cannot overflow the int.
                                                if (exponentValue < 1024) {
                                                    exponentValue = exponentValue * 10 + expDigit;
                                                }
                                                expDigit = ++cursor < textLength ? (int) pathData.charAt(cursor) : 0;
                                            }
                                            if (expNegative != 0) {
                                                exponentValue = -exponentValue;
                                            }
                                            exponent += exponentValue;
                                        } else {
                                            // Without an exponent the literal ends where the
                                            // digits end.
                                            cursor = fracEnd;
                                            exponentValue = 0;
                                        }
                                        // More than 19 significant digits: keep only what fits in the mantissa.
                                        int truncated;
                                        // A long holds any 19-digit decimal, so longer numbers may
                                        // have overflowed mantissa. Zeros ahead of the first
                                        // nonzero digit are first removed from the count, stepping
                                        // over the dot, since they carry no significant digits.
                                        if (digitCount > 19) {
                                            char leadChar = pathData.charAt(start);
                                            int leadPos = start;
                                            while (cursor != end && (leadChar == '0' || leadChar == '.')) {
                                                if (leadChar == '0') {
                                                    digitCount--;
                                                }
                                                leadPos++;
                                                if (leadPos < textLength) {
                                                    leadChar = pathData.charAt(leadPos);
                                                } else {
                                                    leadChar = '\0';
                                                }
                                            }
                                            // Still too many digits: mantissa is rebuilt from the
                                            // start, taking digits only while it stays below the
                                            // bound, which is 10^18 once the sign-bit flip turns
                                            // Long.compare into an unsigned comparison. Integer
                                            // digits are taken first and fraction digits only if
                                            // room remains.
                                            if (digitCount > 19) {
                                                char intChar = pathData.charAt(start);
                                                mantissa = 0L;
                                                while (start != intEnd && Long.compare(mantissa ^ 0x8000000000000000L,
                                                        -8223372036854775808L) < 0) {
                                                    mantissa = mantissa * 10L + (intChar - 48);
                                                    start++;
                                                    intChar = start < textLength ? pathData.charAt(start) : '\0';
                                                }
                                                if (Long.compare(mantissa ^ 0x8000000000000000L, -8223372036854775808L) >= 0) {
                                                    // The integer digits alone filled the mantissa, so
                                                    // exponent counts the integer digits left unread
                                                    // plus the written exponent, and the fraction digits
                                                    // are dropped.
                                                    exponent = intEnd - start + exponentValue;
                                                } else {
                                                    char fracChar = pathData.charAt(fracStart);
                                                    int fracPos = fracStart;
                                                    while (fracPos != fracEnd && Long.compare(mantissa ^ 0x8000000000000000L,
                                                            -8223372036854775808L) < 0) {
                                                        mantissa = mantissa * 10L + (fracChar - 48);
                                                        fracPos++;
                                                        fracChar = fracPos < textLength ? pathData.charAt(fracPos) : '\0';
                                                    }
                                                    // exponent is minus the fraction digits taken, plus
                                                    // the written exponent.
                                                    exponent = fracStart - fracPos + exponentValue;
                                                }
                                                // Marks the mantissa as cut short, which rules out
                                                // the exact path below.
                                                truncated = 1;
                                            } else {
                                                truncated = 0;
                                            }
                                        } else {
                                            truncated = 0;
                                        }
                                        // After the sign flip the bound is 2^24, so mantissa
                                        // converts to float without rounding before it is scaled
                                        // by the table power for exponent, indexed by its absolute
                                        // value from 0 to 10.
                                        if (-10 <= exponent && exponent < 11 && truncated == 0
                                                && Long.compare(mantissa ^ 0x8000000000000000L, -9223372036837998592L) <= 0) {
                                            // Exact fast path: small mantissa and small power of ten.
                                            float value = mantissa;
                                            float[] powers = FloatParseTables.POWERS_OF_TEN;
                                            float scaled;
                                            if (exponent < 0) {
                                                scaled = value / powers[-exponent];
                                            } else {
                                                scaled = value * powers[exponent];
                                            }
                                            if (negative != 0) {
                                                scaled = -scaled;
                                            }
                                            position = (long) cursor << 32;
                                            valueBits = Float.floatToRawIntBits(scaled);
                                        } else if (mantissa == 0L) {
                                            position = (long) cursor << 32;
                                            valueBits = Float.floatToRawIntBits(negative != 0 ? -0.0F : 0.0F);
                                        } else if (-126 <= exponent && exponent < 128) {
                                            // 128-bit multiplication against the power-of-ten table; falls back to
                                            // Float.parseFloat when the result is ambiguous or out of range.
                                            long factor = FloatParseTables.MANTISSA_TABLE[exponent + 325];
                                            // The table row for this power of ten sits at exponent
                                            // + 325. shift normalizes mantissa so its top bit is
                                            // set, and the following lines form the high 64 bits
                                            // of the 128-bit product of normalized and factor from
                                            // four 32-bit partial products.
                                            int shift = Long.numberOfLeadingZeros(mantissa);
                                            long normalized = mantissa << shift;
                                            long lowBits = normalized & 0xffffffffL;
                                            long highBits = normalized >>> 32;
                                            long factorLow = factor & 0xffffffffL;
                                            long factorHigh = factor >>> 32;
                                            long cross = factorHigh * lowBits;
                                            long product = highBits * factorHigh
                                                    + (highBits * factorLow + (lowBits * factorLow >>> 32) + (cross & 0xffffffffL) >>> 32)
                                                    + (cross >>> 32);
                                            // upperBit is the product's top bit; shifting by 9 or
                                            // 10 leaves 54 significant bits either way: 53 for a
                                            // double plus one rounding bit.
                                            int upperBit = (int) (product >>> 63);
                                            long significand = product >>> upperBit + 9;
                                            int exponentShift = shift + (upperBit ^ 1);
                                            long lowNine = product & 0x1ffL;
                                            // Low nine bits that are all ones mean the dropped
                                            // part of the product might carry into the kept bits,
                                            // and all zeros with the significand ending in binary
                                            // 01 is a halfway case; both go to Float.parseFloat,
                                            // and everything else is rounded here.
                                            if (lowNine != 511L && (lowNine != 0L || (significand & 3L) != 1L)) {
                                                // Adds half a unit and drops the rounding bit,
                                                // leaving 53 bits; a carry up to 2^53 is reset to
                                                // 2^52 and the binary exponent moves up by one
                                                // through exponentShift.
                                                long rounded = significand + 1L >>> 1;
                                                if (rounded >= 9007199254740992L) {
                                                    exponentShift--;
                                                    rounded = 4503599627370496L;
                                                }
                                                // Clears the implicit leading bit, keeping the 52
                                                // stored fraction bits.
                                                long fraction = rounded & ~0x10000000000000L;
                                                // exponent * 217706 >> 16 approximates exponent
                                                // times log2(10), rounded down, because 217706 /
                                                // 65536 is about 3.3219; the other terms add the
                                                // double bias and undo the normalization shift.
                                                long biasedExponent = (exponent * 217706L >> 16) + 1024 + 63 - exponentShift;
                                                // Only exponents of normal doubles, 1 to 2046, are
                                                // assembled directly; the double then gets its sign
                                                // and is narrowed to float.
                                                if (biasedExponent >= 1L && biasedExponent <= 2046L) {
                                                    long doubleBits = biasedExponent << 52 | fraction;
                                                    if (negative != 0) {
                                                        signBit = Long.MIN_VALUE;
                                                    }
                                                    float converted = (float) Double.longBitsToDouble(doubleBits | signBit);
                                                    position = (long) cursor << 32;
                                                    valueBits = Float.floatToRawIntBits(converted);
                                                } else {
                                                    // Outside the normal double range, the literal from
                                                    // next to cursor, sign and exponent included, is
                                                    // handed to Float.parseFloat.
                                                    String literal = pathData.substring(next, cursor);
                                                    float parsed = Float.parseFloat(literal);
                                                    position = (long) cursor << 32;
                                                    valueBits = Float.floatToRawIntBits(parsed);
                                                }
                                            } else {
                                                // Ambiguous rounding from the 128-bit product.
                                                String literal = pathData.substring(next, cursor);
                                                float parsed = Float.parseFloat(literal);
                                                position = (long) cursor << 32;
                                                valueBits = Float.floatToRawIntBits(parsed);
                                            }
                                        } else {
                                            // Decimal exponent outside -126 to 127.
                                            String literal = pathData.substring(next, cursor);
                                            float parsed = Float.parseFloat(literal);
                                            position = (long) cursor << 32;
                                            valueBits = Float.floatToRawIntBits(parsed);
                                        }
                                    }
                                    bits = valueBits;
                                }
                                // The float bits are masked to 32 bits so a negative int cannot
                                // sign-extend over the position in the high half.
                                packed = position | bits & 0xffffffffL;
                            }
                        }
                        // next moves to where the number ended or, for NaN, to where the scan
                        // stopped.
                        next = (int) (packed >>> 32);
                        float parsedValue = Float.intBitsToFloat((int) (packed & 0xffffffffL));
                        // NaN means no number was read, so nothing is stored.
                        if (!Float.isNaN(parsedValue)) {
                            float[] values = (float[]) holder.target;
                            int nextCount = argCount + 1;
                            values[argCount] = parsedValue;
                            // After storing, a full buffer is replaced by one twice the new count:
                            // a length-4 buffer storing its fourth value grows to 8. The new array
                            // goes into holder.target, which is why the buffer is read again after
                            // the loop.
                            if (nextCount >= values.length) {
                                System.arraycopy(values, 0, holder.target = new float[nextCount * 2], 0, values.length);
                            }
                            argCount = nextCount;
                        }
                        // A run of commas after a number is skipped, so "1,,2" reads as two
                        // values.
                        for (; next < end && pathData.charAt(next) == ','; next++) {}
                        // The argument loop ends at end of input or at the first non-number,
                        // leaving next on that char for the letter search; "L1 2.5.5" reads 1, 2.5
                        // and .5.
                        if (next >= end || Float.isNaN(parsedValue)) {
                            break;
                        }
                    }
                }
                // Read again because growth may have put in a new array; entries past argCount are
                // left over from earlier commands and are not read.
                float[] args = (float[]) holder.target;
                // M and m start their following LineTo pairs after the first pair.
                int pos = 2;
                // Each command takes its numbers in fixed groups: seven for arcs, six for curves,
                // four for quadratic and smooth curves, two for lines, moves and smooth
                // quadratics, one for horizontal and vertical. Numbers left over short of a full
                // group make no node, so "L1 2 3" makes one LineTo.
                switch (command) {
                    case 'A':
                        {
                            int last = argCount - 7;
                            for (int at = 0; at <= last; at += 7) {
                                // Arc flags are true for any nonzero value; Float.compare also
                                // counts -0.0 as different from 0.0.
                                nodes.add(new ArcToNode(args[at], args[at + 1], args[at + 2], Float.compare(args[at + 3], 0.0F) != 0,
                                        Float.compare(args[at + 4], 0.0F) != 0, args[at + 5], args[at + 6]));
                            }
                            break;
                        }
                    case 'C':
                        {
                            int last = argCount - 6;
                            for (int at = 0; at <= last; at += 6) {
                                nodes.add(new CurveToNode(args[at], args[at + 1], args[at + 2], args[at + 3], args[at + 4], args[at + 5]));
                            }
                            break;
                        }
                    case 'H':
                        {
                            int last = argCount - 1;
                            for (int at = 0; at <= last; at++) {
                                nodes.add(new HorizontalToNode(args[at]));
                            }
                            break;
                        }
                    case 'L':
                        {
                            int last = argCount - 2;
                            for (int at = 0; at <= last; at += 2) {
                                nodes.add(new LineToNode(args[at], args[at + 1]));
                            }
                            break;
                        }
                    case 'M':
                        {
                            // The first pair becomes the move and any later pairs become lines;
                            // fewer than two numbers give no node.
                            int last = argCount - 2;
                            if (last >= 0) {
                                nodes.add(new MoveToNode(args[0], args[1]));
                                for (; pos <= last; pos += 2) {
                                    nodes.add(new LineToNode(args[pos], args[pos + 1]));
                                }
                            }
                            break;
                        }
                    case 'Q':
                        {
                            int last = argCount - 4;
                            for (int at = 0; at <= last; at += 4) {
                                nodes.add(new QuadToNode(args[at], args[at + 1], args[at + 2], args[at + 3]));
                            }
                            break;
                        }
                    case 'S':
                        {
                            int last = argCount - 4;
                            for (int at = 0; at <= last; at += 4) {
                                nodes.add(new ReflectiveCurveToNode(args[at], args[at + 1], args[at + 2], args[at + 3]));
                            }
                            break;
                        }
                    case 'T':
                        {
                            int last = argCount - 2;
                            for (int at = 0; at <= last; at += 2) {
                                nodes.add(new ReflectiveQuadToNode(args[at], args[at + 1]));
                            }
                            break;
                        }
                    case 'V':
                        {
                            int last = argCount - 1;
                            for (int at = 0; at <= last; at++) {
                                nodes.add(new VerticalToNode(args[at]));
                            }
                            break;
                        }
                    // Both cases add the same shared instance and read no numbers.
                    case 'Z':
                    case 'z':
                        {
                            nodes.add(CloseNode.INSTANCE);
                            break;
                        }
                    case 'a':
                        {
                            int last = argCount - 7;
                            for (int at = 0; at <= last; at += 7) {
                                nodes.add(new RelativeArcToNode(args[at], args[at + 1], args[at + 2], Float.compare(args[at + 3], 0.0F) != 0,
                                        Float.compare(args[at + 4], 0.0F) != 0, args[at + 5], args[at + 6]));
                            }
                            break;
                        }
                    case 'c':
                        {
                            int last = argCount - 6;
                            for (int at = 0; at <= last; at += 6) {
                                nodes.add(new RelativeCurveToNode(args[at], args[at + 1], args[at + 2], args[at + 3], args[at + 4], args[at + 5]));
                            }
                            break;
                        }
                    case 'h':
                        {
                            int last = argCount - 1;
                            for (int at = 0; at <= last; at++) {
                                nodes.add(new RelativeHorizontalToNode(args[at]));
                            }
                            break;
                        }
                    case 'l':
                        {
                            int last = argCount - 2;
                            for (int at = 0; at <= last; at += 2) {
                                nodes.add(new RelativeLineToNode(args[at], args[at + 1]));
                            }
                            break;
                        }
                    case 'm':
                        {
                            // Relative form of M: the first pair is a relative move, later pairs
                            // relative lines.
                            int last = argCount - 2;
                            if (last >= 0) {
                                nodes.add(new RelativeMoveToNode(args[0], args[1]));
                                for (; pos <= last; pos += 2) {
                                    nodes.add(new RelativeLineToNode(args[pos], args[pos + 1]));
                                }
                            }
                            break;
                        }
                    case 'q':
                        {
                            int last = argCount - 4;
                            for (int at = 0; at <= last; at += 4) {
                                nodes.add(new RelativeQuadToNode(args[at], args[at + 1], args[at + 2], args[at + 3]));
                            }
                            break;
                        }
                    case 's':
                        {
                            int last = argCount - 4;
                            for (int at = 0; at <= last; at += 4) {
                                nodes.add(new RelativeReflectiveCurveToNode(args[at], args[at + 1], args[at + 2], args[at + 3]));
                            }
                            break;
                        }
                    case 't':
                        {
                            int last = argCount - 2;
                            for (int at = 0; at <= last; at += 2) {
                                nodes.add(new RelativeReflectiveQuadToNode(args[at], args[at + 1]));
                            }
                            break;
                        }
                    case 'v':
                        {
                            int last = argCount - 1;
                            for (int at = 0; at <= last; at++) {
                                nodes.add(new RelativeVerticalToNode(args[at]));
                            }
                            break;
                        }
                    // The letter search accepts any ASCII letter except e or E, so letters not
                    // listed here, such as b or x, end parsing with this exception.
                    default:
                        throw new IllegalArgumentException("Unknown command for: " + command);
                }
                // The next command search resumes where the last number scan stopped.
                index = next;
            } else {
                // Only reached when no letter remained; next equals end here, ending the loop.
                index = next;
            }
        }
        return nodes;
    }

    /**
     * Registers the handler on the dispatcher in target with no session.
     */
    @Override
    public void setMessageHandler(String string, IncomingHandler handler) {
        ((MessageDispatcher) this.target).setHandler(string, handler, null);
    }

    @Override
    public io.flutter.plugins.camerax.w_2 createSession(QueueSettings settings) {
        return ((MessageDispatcher) this.target).createSession(settings);
    }

    /**
     * Maps the code to a name used only in the error log; codes 6, 7 and 8 are logged with data
     * cast to Throwable, so for them data must be a Throwable or null. Every code, including ones
     * with no name such as 9, is then stored on the receiver.
     */
    @Override
    public void onProfileInstallResult(final int resultCode, final Object data) {
        String s = "";
        switch (resultCode) {
            case 1: {
                s = "RESULT_INSTALL_SUCCESS";
                break;
            }
            case 2: {
                s = "RESULT_ALREADY_INSTALLED";
                break;
            }
            case 3: {
                s = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            }
            case 4: {
                s = "RESULT_NOT_WRITABLE";
                break;
            }
            case 5: {
                s = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            }
            case 6: {
                s = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            }
            case 7: {
                s = "RESULT_IO_EXCEPTION";
                break;
            }
            case 8: {
                s = "RESULT_PARSE_EXCEPTION";
                break;
            }
            case 10: {
                s = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            }
            case 11: {
                s = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            }
        }
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", s, (Throwable) data);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    /**
     * Same as setMessageHandler but ties the handler to the given session.
     */
    @Override
    public void setHandlerWithSession(String string, IncomingHandler handler, io.flutter.plugins.camerax.w_2 session) {
        ((MessageDispatcher) this.target).setHandler(string, handler, session);
    }

    /**
     * Sends with a null reply callback, so no answer is delivered.
     */
    @Override
    public void sendMessage(String string, ByteBuffer byteBuffer) {
        ((MessageDispatcher) this.target).send(string, byteBuffer, null);
    }

    /**
     * Same path as sendMessage, passing the reply callback through to the dispatcher.
     */
    @Override
    public void sendBinaryMessage(String string, ByteBuffer byteBuffer, ReplyCallback reply) {
        ((MessageDispatcher) this.target).send(string, byteBuffer, reply);
    }

    /**
     * Kind 4 finishes the recording with the controller's stopError and ignores obj; kind 5 and
     * any kind not listed do nothing. Kinds 17, 18, 19 and 21 pass null and the continuation in
     * target to i0.b, kind 20 passes obj as an OperationResult, and kind 22 widens obj from
     * Integer to long, so obj must not be null there.
     */
    @Override
    public void onResult(Object obj) {
        switch (kind) {
            case 4: {
                DebugLog.debug("Recorder");
                RecordingController controller = (RecordingController) target;
                controller.finishRecording(controller.stopError);
                return;
            }
            case 5:
                return;
            case 17: {
                io.flutter.plugins.camerax.i0.b(null, (PigeonResultContinuation) target);
                return;
            }
            case 18: {
                io.flutter.plugins.camerax.i0.b(null, (PigeonResultContinuation) target);
                return;
            }
            case 19: {
                io.flutter.plugins.camerax.i0.b(null, (PigeonResultContinuation) target);
                return;
            }
            case 20: {
                io.flutter.plugins.camerax.i0.b((OperationResult) obj, (PigeonResultContinuation) target);
                return;
            }
            case 21: {
                io.flutter.plugins.camerax.i0.b(null, (PigeonResultContinuation) target);
                return;
            }
            case 22: {
                io.flutter.plugins.camerax.i0.b(((Integer) obj).longValue(), (PigeonResultContinuation) target);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Kinds 19, 20 and 22 report a CancelledOperationException through i0.b with null, as for a
     * normal completion, while their other throwables and every error for kinds 17, 18 and 21 go
     * to i0.a. Any kind not listed expects target to be a DatabaseHolder whose encoder is a
     * MediaEncoder.
     */
    @Override
    public void onError(Throwable t) {
        switch (kind) {
            case 4: {
                RecordingController controller = (RecordingController) target;
                // The recording must still be active here; a persistent recording ignores the
                // error, otherwise it finishes with code 8 when no output is set and 6 when one
                // is.
                Helpers.checkIllegalState("In-progress recording shouldn't be null", controller.activeRecording != null);
                if (!controller.activeRecording.persistent) {
                    t.toString();
                    DebugLog.debug("Recorder");
                    controller.finishRecording(controller.output == null ? 8 : 6);
                }
                return;
            }
            case 5: {
                DebugLog.warn("VideoEncoderSession", "VideoEncoder configuration failed.", t);
                ((EncoderSession) target).onConfigureFailed();
                return;
            }
            case 17: {
                io.flutter.plugins.camerax.i0.a(t, (PigeonResultContinuation) target);
                return;
            }
            case 18: {
                io.flutter.plugins.camerax.i0.a(t, (PigeonResultContinuation) target);
                return;
            }
            case 19: {
                PigeonResultContinuation pigeonResultContinuation = (PigeonResultContinuation) target;
                if (t instanceof CancelledOperationException) {
                    io.flutter.plugins.camerax.i0.b(null, pigeonResultContinuation);
                } else {
                    io.flutter.plugins.camerax.i0.a(t, pigeonResultContinuation);
                }
                return;
            }
            case 20: {
                PigeonResultContinuation pigeonResultContinuation2 = (PigeonResultContinuation) target;
                if (t instanceof CancelledOperationException) {
                    io.flutter.plugins.camerax.i0.b(null, pigeonResultContinuation2);
                } else {
                    io.flutter.plugins.camerax.i0.a(t, pigeonResultContinuation2);
                }
                return;
            }
            case 21: {
                io.flutter.plugins.camerax.i0.a(t, (PigeonResultContinuation) target);
                return;
            }
            case 22: {
                PigeonResultContinuation pigeonResultContinuation3 = (PigeonResultContinuation) target;
                if (t instanceof CancelledOperationException) {
                    io.flutter.plugins.camerax.i0.b(null, pigeonResultContinuation3);
                } else {
                    io.flutter.plugins.camerax.i0.a(t, pigeonResultContinuation3);
                }
                return;
            }
            default: {
                MediaEncoder encoder = (MediaEncoder) ((DatabaseHolder) target).encoder;
                // Codec errors are reported with code 1 and any other throwable with code 0, each
                // with its message and the throwable itself.
                if (t instanceof MediaCodec.CodecException) {
                    Throwable codecException = (MediaCodec.CodecException) t;
                    encoder.reportError(1, codecException.getMessage(), codecException);
                } else {
                    encoder.reportError(0, t.getMessage(), t);
                }
                return;
            }
        }
    }

    /**
     * The name is trimmed and canonicalized and the value trimmed before EntryChecks.requireEntry
     * checks the pair. The name-to-values map in the repository's delegate field is created on
     * first use, and each new name gets a collector with expected size 4, so a repeated name adds
     * its value to the existing collector instead of replacing it.
     */
    public void addHeader(final String name, final String value) {
        final CredentialRepository credentialRepository = (CredentialRepository) target;
        final String key = HeaderNames.canonicalize(name.trim());
        final String trimmed = value.trim();
        EntryChecks.requireEntry(key, trimmed);
        HashBuckets buckets = (HashBuckets) credentialRepository.delegate;
        if (buckets == null) {
            buckets = HashBuckets.create();
            credentialRepository.delegate = buckets;
        }
        ValueCollector values = (ValueCollector) buckets.get(key);
        if (values == null) {
            ImmutableSeq emptySeq = SeqSupport.EMPTY;
            EntryChecks.requireNonNegative(4, "expectedSize");
            values = new SeqBuilder(4);
            // Reads delegate again before storing the new collector, creating the map if it is
            // still absent.
            HashBuckets current = (HashBuckets) credentialRepository.delegate;
            if (current == null) {
                current = HashBuckets.create();
                credentialRepository.delegate = current;
            }
            current.put(key, values);
        }
        values.add(trimmed);
    }

    /**
     * Each line is split at its first colon plus one optional whitespace char after it, and the
     * limit of 2 keeps later colons in the value: "Range: a:b" gives name Range and value a:b.
     * Lines without a colon are skipped, and addHeader trims both parts.
     */
    public void addHeaders(final List list) {
        for (int i = 0; i < list.size(); ++i) {
            String line = (String) list.get(i);
            String separator = TextConstants.SEPARATOR;
            String[] parts = line.split(":\\s?", 2);
            if (parts.length == 2) {
                addHeader(parts[0], parts[1]);
            }
        }
    }

    /**
     * Reports free bytes on the volume holding the output file's parent directory. Any
     * RuntimeException, such as the NullPointerException from a file with no parent, is logged and
     * turned into Long.MAX_VALUE, so a caller sees unlimited space rather than a failure. A null
     * target fails the instanceof test and throws AssertionError, which is not a RuntimeException
     * and escapes the catch.
     */
    public long availableStorageBytes() {
        FileOutputConfig outputOptions = (FileOutputConfig) this.target;
        try {
            if (!(outputOptions instanceof FileOutputConfig)) {
                throw new AssertionError("Unknown OutputOptions: " + outputOptions);
            }
            File parentFile = outputOptions.spec.file.getParentFile();
            String path = parentFile.getPath();
            return new StatFs(path).getAvailableBytes();
        } catch (RuntimeException e) {
            DebugLog.warn("OutputStorageImpl", "Fail to access the available bytes.", e);
            return Long.MAX_VALUE;
        }
    }

    /**
     * Shrinks the stored size by the insets and moves the canvas origin to the inset corner. The
     * size is a long with the width's float bits in the high 32 bits and the height's in the low
     * 32: a 100 by 50 size with insets 10, 5, 20, 15 becomes 70 by 30 and the canvas shifts by
     * (10, 5). A negative or NaN dimension goes to ArgumentErrors.fail.
     */
    public void setRectSize(final float left, final float top, final float right, final float bottom) {
        final WifiInfoPlugin wifiInfoPlugin = (WifiInfoPlugin) target;
        final CanvasOps canvas = wifiInfoPlugin.canvas();
        final float width = Float.intBitsToFloat((int) (wifiInfoPlugin.getSize() >> 32)) - (right + left);
        final float height = Float.intBitsToFloat((int) (wifiInfoPlugin.getSize() & 0xffffffffL)) - (bottom + top);
        final long widthBits = Float.floatToRawIntBits(width);
        final long packedSize = Float.floatToRawIntBits(height) & 0xffffffffL | widthBits << 32;
        int valid;
        if (Float.intBitsToFloat((int) (packedSize >> 32)) >= 0.0f && Float.intBitsToFloat((int) (packedSize & 0xffffffffL)) >= 0.0f) {
            valid = 1;
        } else {
            valid = 0;
        }
        if (valid == 0) {
            ArgumentErrors.fail("Width and height must be greater than or equal to zero");
        }
        wifiInfoPlugin.setSize(packedSize);
        canvas.translate(left, top);
    }

    @Override
    public void onSurfaceAvailable() {
    }

    /**
     * Invalidation comes first, so by the time the completer is set to null the session is already
     * invalid.
     */
    @Override
    public void onSurfaceCleanup() {
        final SurfaceRequestSession session = (SurfaceRequestSession) target;
        session.invalidate();
        session.completer.set(null);
    }

    /**
     * The start is checked to be non-negative or the single negative constant allowed, and the
     * size to be positive or -1; each value is written to the session's byte range right after its
     * check. Only then is the loader's state verified and message code 4 posted to its handler
     * through a pooled message.
     */
    public void setRecordingLimits(final long startPosition, final long fileSize) {
        final LoadSession loadSession = (LoadSession) target;
        final ByteRange range = loadSession.range;
        PlatformSupport.checkArgument(startPosition >= 0L || startPosition == -9223372036854775807L);
        range.start = startPosition;
        PlatformSupport.checkArgumentLong(fileSize > 0L || fileSize == -1L, "Invalid file size = %s", fileSize);
        range.length = fileSize;
        final LoadThread loader = loadSession.loader;
        loader.verifyState();
        final MessageHandlerWrapper handler = loader.handler;
        final PooledMessage message = MessageHandlerWrapper.obtainPooled();
        message.message = handler.handler.obtainMessage(4, 0, 0, null);
        message.send();
    }

    /**
     * General constructor: target is stored as given, and kind picks the branches in onResult and
     * onError.
     */
    public PluginHandler(final Object o, final int kind) {
        this.kind = kind;
        this.target = o;
    }

    /**
     * Creates a fresh pull parser from the factory in target on each call and passes a null
     * encoding so the parser detects it. An XmlPullParserException caused by an IOException
     * rethrows that IOException, so read failures stay I/O errors; other parse errors are handed
     * to ParseFailure.malformed.
     */
    @Override
    public Object parseXmlResponse(final Uri uri, final SourceInputStream stream) throws IOException {
        try {
            final XmlPullParser pullParser = ((XmlPullParserFactory) this.target).newPullParser();
            pullParser.setInput(stream, null);
            return new ManifestXmlParser(uri.toString()).parse(pullParser);
        } catch (XmlPullParserException ex) {
            if (ex.getDetail() instanceof IOException) {
                throw (IOException) ex.getDetail();
            }
            throw ParseFailure.malformed(null, ex);
        }
    }

    /**
     * The pivot packs x's float bits in the high 32 bits and y's in the low 32. Moving the origin
     * to the pivot, scaling, then moving back leaves the pivot fixed: with pivot (50, 20) and
     * scale 2, the point (60, 20) lands at (70, 20).
     */
    public void applyPivotTransform(final float scaleX, final float scaleY, final long pivot) {
        final CanvasOps canvas = ((WifiInfoPlugin) target).canvas();
        final int pivotXBits = (int) (pivot >> 32);
        final int pivotYBits = (int) (pivot & 0xffffffffL);
        canvas.translate(Float.intBitsToFloat(pivotXBits), Float.intBitsToFloat(pivotYBits));
        canvas.scale(scaleX, scaleY);
        canvas.translate(-Float.intBitsToFloat(pivotXBits), -Float.intBitsToFloat(pivotYBits));
    }

    public void translatePath(final float x, final float y) {
        ((WifiInfoPlugin) target).canvas().translate(x, y);
    }

    /**
     * Chooses target from kind: 11 gets a SparseIntArray, 13 the XmlPullParserFactory that
     * parseXmlResponse needs, and every other kind, such as the 7 used by the three-argument
     * constructor, a CredentialRepository for the header methods.
     */
    public PluginHandler(final int kind) {
        this.kind = kind;
        switch (kind) {
            default: {
                this.target = new CredentialRepository();
                return;
            }
            case 11: {
                this.target = new SparseIntArray();
                new SparseIntArray();
                return;
            }
            case 13: {
                try {
                    this.target = XmlPullParserFactory.newInstance();
                    return;
                } catch (XmlPullParserException ex) {
                    // A factory creation failure is rethrown unchecked, so constructing kind 13
                    // can throw RuntimeException.
                    throw new RuntimeException("Couldn't create XmlPullParserFactory instance", ex);
                }
            }
        }
    }

    /**
     * The values are copied into a new HashMap and wrapped read-only, so later changes to
     * snapshot.values do not show and target cannot be changed through the map.
     */
    public PluginHandler(final SettingsSnapshot snapshot) {
        this.kind = 1;
        this.target = Collections.unmodifiableMap(new HashMap<>(snapshot.values));
    }

    /**
     * This target is the one availableStorageBytes reads.
     */
    public PluginHandler(final FileOutputConfig outputOptions) {
        this.kind = 10;
        this.target = outputOptions;
    }

    /**
     * this(7) installs the CredentialRepository that addHeader writes to; then User-Agent, CSeq as
     * a decimal string and, only when session is not null, Session are added.
     */
    public PluginHandler(final int cseq, final String userAgent, final String session) {
        this(7);
        this.addHeader("User-Agent", userAgent);
        this.addHeader("CSeq", String.valueOf(cseq));
        if (session != null) {
            this.addHeader("Session", session);
        }
    }
}
