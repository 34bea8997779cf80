// Library statics of the merged MediaHelpers: flutter_image_compress, background_downloader, Room TableInfo, media3 TTML,
// camerax Pigeon setUp, androidx.core, Compose, Kotlin UInt/ULong, exifinterface, CameraX, Glide, image_picker helpers and
// Guava AbstractFuture.AtomicHelper abstract methods; nothing in the app calls them.
package app.media;

import builders.MutableItemList;
import builders.ValueCollector;
import app.platform.CameraAccessWrapper;
import camera.TaskHolder;
import collections.ArrayOps;
import collections.EmptyListValue;
import collections.EmptySetValue;
import collections.IterableOps;
import collections.IterableSizes;
import collections.ReadOnlyList;
import compat.AttributionContexts;
import compat.DataSink;
import core.CallResult;
import app.unsigned.Failure;
import app.unsigned.HeaderEntry;
import core.UnsignedValue;
import devices.DeviceContexts;
import app.disguise.DisguiseManager;
import downloader.BaseDirectoryKind;
import downloader.DownloadTask;
import downloader.KeyOrderComparator;
import errors.NoWhenBranchException;
import format.MessageFormats;
import functions.Predicate;
import futures.FutureState;
import futures.ListenerNode;
import futures.WaitNode;
import graphics.PackedValues;
import messaging.Codec;
import messaging.Messenger;
import notifications.NotificationPoster;
import app.platform2.PlatformSupport;
import plugins.AttachTarget;
import http.util.Helpers;
import ranges.IndexRange;
import ranges.IndexRangeIterator;
import app.recovery2.RecoveryPolicyConfig;
import app.recovery2.WatchdogThresholds;
import runtime.ValueChecks;
import scheduling.ExecutorHandle;
import schema.ForeignKeyEntry;
import schema.IndexInfo;
import app.db2.SqlConnection;
import app.db2.SqlStatement;
import streams.DataSource;
import strings.HashCombiner;
import styles.StyleRule;
import support.CallSession;
import support.CrashReporter;
import app.text.KotlinStrings;
import text.RegexMatch;
import app.text.StringReplacer;
import unnamed.DefaultCodec;
import validation.CallStageValidator;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.landevan.pro.MainActivity;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.dexterous.flutterlocalnotifications.models.NotificationDetails;
import com.dexterous.flutterlocalnotifications.models.NotificationStyle;
import com.dexterous.flutterlocalnotifications.models.styles.DefaultStyleInformation;
import com.fluttercandies.flutter_image_compress.ImageCompressPlugin;
import com.obmefen.flutter_callkit_incoming.NotificationPresentationProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for media, download, notification and schema code, plus abstract operations that
 * a subclass must supply.
 */
public abstract class MediaHelpers {
    public static final void debugLog(String message) {
        // Prints only while ImageCompressPlugin.showLog is set, and null prints as "null".
        if (ImageCompressPlugin.showLog) {
            if (message == null) {
                message = "null";
            }
            System.out.println(message);
        }
    }

    public static final long scaleSize(long value, float factor) {
        // Only factors below 1 are applied. NaN and factors of 1 or more return value unchanged.
        return (Float.isNaN(factor) || factor >= 1.0f) ? value : PackedValues.withFactor(value, PackedValues.factor(value) * factor);
    }

    /**
     * Returns (start, end). start falls back to 0 when missing or unparsable, and end stays null.
     * "bytes=500-999" gives (500, 999), "bytes=500-" gives (500, null), and text without a match
     * gives (0, null).
     */
    public static final HeaderEntry parseByteRange(String str) {
        Pattern compile = Pattern.compile("bytes=(\\d*)-(\\d*)");
        Matcher matcher = compile.matcher(str);
        RegexMatch match = CallSession.findMatch(matcher, 0, str);
        if (match == null) {
            return new HeaderEntry(0L, null);
        }
        Long start = StringReplacer.toLongOrNull((String) ((ReadOnlyList) match.groupValues()).get(1));
        long longValue = start != null ? start.longValue() : 0L;
        Long end = StringReplacer.toLongOrNull((String) ((ReadOnlyList) match.groupValues()).get(2));
        return new HeaderEntry(longValue, end);
    }

    /**
     * Builds one entry per row from id, seq, from and to, with id and seq narrowed to int. The
     * list is returned sorted by the entries' own ordering.
     */
    public static final List readForeignKeys(SqlStatement statement) {
        int idColumn = CrashReporter.columnIndexOf(statement, "id");
        int seqColumn = CrashReporter.columnIndexOf(statement, "seq");
        int fromColumn = CrashReporter.columnIndexOf(statement, "from");
        int toColumn = CrashReporter.columnIndexOf(statement, "to");
        MutableItemList items = com.bumptech.glide.d_2.m();
        while (statement.step()) {
            int id = (int) statement.getLong(idColumn);
            int seq = (int) statement.getLong(seqColumn);
            String from = statement.getText(fromColumn);
            String to = statement.getText(toColumn);
            items.add(new ForeignKeyEntry(from, id, to, seq));
        }
        return IterableOps.sorted(com.bumptech.glide.d_2.f(items));
    }

    public static final IndexInfo readIndexInfo(SqlConnection sqLiteConnection, String name, boolean unique) {
        SqlStatement prepare = sqLiteConnection.prepare("PRAGMA index_xinfo(`" + name + "`)");
        IndexInfo indexInfo;
        try {
            int seqnoColumn = CrashReporter.columnIndexOf(prepare, "seqno");
            int cidColumn = CrashReporter.columnIndexOf(prepare, "cid");
            int nameColumn = CrashReporter.columnIndexOf(prepare, "name");
            int descColumn = CrashReporter.columnIndexOf(prepare, "desc");
            if (seqnoColumn != -1 && cidColumn != -1 && nameColumn != -1 && descColumn != -1) {
                // Both maps are keyed by seqno, so each index position holds one name and one sort
                // order.
                LinkedHashMap columns = new LinkedHashMap();
                LinkedHashMap orders = new LinkedHashMap();
                while (prepare.step()) {
                    // A negative cid marks the rowid or an expression rather than a table column,
                    // and such rows are left out of both lists.
                    if (((int) prepare.getLong(cidColumn)) >= 0) {
                        int seqno = (int) prepare.getLong(seqnoColumn);
                        String text = prepare.getText(nameColumn);
                        columns.put(Integer.valueOf(seqno), text);
                        // Any desc value above 0 counts as descending.
                        String order = prepare.getLong(descColumn) > 0 ? "DESC" : "ASC";
                        orders.put(Integer.valueOf(seqno), order);
                    }
                }
                Iterable sortedColumns = IterableOps.sortedWith(columns.entrySet(), new KeyOrderComparator(4));
                ArrayList columnNames = new ArrayList(IterableSizes.sizeOrDefault(sortedColumns, 10));
                Iterator it = sortedColumns.iterator();
                while (it.hasNext()) {
                    columnNames.add((String) ((Map.Entry) it.next()).getValue());
                }
                List columnList = IterableOps.toList(columnNames);
                Iterable sortedOrders = IterableOps.sortedWith(orders.entrySet(), new KeyOrderComparator(5));
                ArrayList orderNames = new ArrayList(IterableSizes.sizeOrDefault(sortedOrders, 10));
                Iterator it2 = sortedOrders.iterator();
                while (it2.hasNext()) {
                    orderNames.add((String) ((Map.Entry) it2.next()).getValue());
                }
                indexInfo = new IndexInfo(name, unique, columnList, IterableOps.toList(orderNames));
            } else {
                indexInfo = null;
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                android.support.v4.media.session.b_2.o(prepare, th);
            }
        }
        // The statement is closed here on success. The catch above closes it with the thrown error
        // before rethrowing.
        android.support.v4.media.session.b_2.o(prepare, null);
        return indexInfo;
    }

    /**
     * With no style and exactly one name, the map's own rule is returned rather than a copy, and
     * it may be null; later merges into it change the map entry. With a style given, names are
     * merged into that object in place. No style and an empty names array give null.
     */
    public static StyleRule combineSelections(StyleRule style, String[] names, Map map) {
        if (style == null) {
            if (names == null) {
                return null;
            }
            if (names.length == 1) {
                return (StyleRule) map.get(names[0]);
            }
            if (names.length > 1) {
                style = new StyleRule();
                for (String name : names) {
                    style.merge((StyleRule) map.get(name));
                }
            }
        } else if (names != null && names.length == 1) {
            style.merge((StyleRule) map.get(names[0]));
        } else if (names != null && names.length > 1) {
            for (String name : names) {
                style.merge((StyleRule) map.get(name));
            }
        }
        return style;
    }

    public static final Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, negative ones included, returns the same instance. Otherwise a new
        // bitmap is made and the input is left as is.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    public static void setUpFallbackChannels(Messenger binaryMessenger, io.flutter.plugins.camerax.c_2 api) {
        Codec codec = api != null ? api.a.a() : new DefaultCodec(3);
        // The index passed with api, 0 to 3, follows the channel order here. Keep each name paired
        // with its index when editing. All four channels share one codec.
        io.flutter.view.k_2 higherOrLowerChannel = new io.flutter.view.k_2(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityOrLowerThan", codec, null);
        if (api != null) {
            higherOrLowerChannel.B(new io.flutter.plugins.camerax.L_2(api, 0));
        } else {
            higherOrLowerChannel.B(null);
        }
        io.flutter.view.k_2 higherChannel = new io.flutter.view.k_2(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.higherQualityThan", codec, null);
        if (api != null) {
            higherChannel.B(new io.flutter.plugins.camerax.L_2(api, 1));
        } else {
            higherChannel.B(null);
        }
        io.flutter.view.k_2 lowerOrHigherChannel = new io.flutter.view.k_2(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityOrHigherThan", codec, null);
        if (api != null) {
            lowerOrHigherChannel.B(new io.flutter.plugins.camerax.L_2(api, 2));
        } else {
            lowerOrHigherChannel.B(null);
        }
        io.flutter.view.k_2 lowerChannel = new io.flutter.view.k_2(binaryMessenger, "dev.flutter.pigeon.camera_android_camerax.FallbackStrategy.lowerQualityThan", codec, null);
        if (api != null) {
            lowerChannel.B(new io.flutter.plugins.camerax.L_2(api, 3));
        } else {
            lowerChannel.B(null);
        }
    }

    public static boolean startsWithBytes(byte[] data, byte[] prefix) {
        // A null prefix gives false and an empty prefix gives true. data itself must not be null.
        if (prefix == null || data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static final String getFileNameFromHeaders(String url, Map map) {
        try {
            // Only the exact and the all-lowercase header keys are looked up, and only the first
            // value is used.
            List list = (List) map.get("Content-Disposition");
            if (list == null) {
                list = (List) map.get("content-disposition");
            }
            String disposition = list != null ? (String) list.get(0) : null;
            if (disposition != null) {
                // The extended filename* form wins over plain filename=. Group 1 is the charset,
                // group 2 the language (ignored) and group 3 the value.
                Pattern compile = Pattern.compile("filename\\*=\\s*([^']+)'([^']*)'\"?([^\"]+)\"?", 66);
                Matcher matcher = compile.matcher(disposition);
                RegexMatch extendedMatch = CallSession.findMatch(matcher, 0, disposition);
                if (extendedMatch != null && ((CharSequence) ((ReadOnlyList) extendedMatch.groupValues()).get(1)).length() > 0 && ((CharSequence) ((ReadOnlyList) extendedMatch.groupValues()).get(3)).length() > 0) {
                    try {
                        String upperCase = ((String) ((ReadOnlyList) extendedMatch.groupValues()).get(1)).toUpperCase(Locale.ROOT);
                        // Percent-decoding happens only for UTF-8; other charsets return the raw
                        // value. URLDecoder also turns '+' into a space.
                        String decode = upperCase.equals("UTF-8") ? URLDecoder.decode((String) ((ReadOnlyList) extendedMatch.groupValues()).get(3), "UTF-8") : (String) ((ReadOnlyList) extendedMatch.groupValues()).get(3);
                        return decode;
                    } catch (IllegalArgumentException ignored) {
                        Objects.toString(((ReadOnlyList) extendedMatch.groupValues()).get(3));
                    }
                }
                // Quotes around the plain value are optional, but an empty capture is not
                // accepted.
                Pattern plainPattern = Pattern.compile("filename=\\s*\"?([^\"]+)\"?.*$", 66);
                Matcher plainMatcher = plainPattern.matcher(disposition);
                RegexMatch plainMatch = CallSession.findMatch(plainMatcher, 0, disposition);
                if (plainMatch != null && ((CharSequence) ((ReadOnlyList) plainMatch.groupValues()).get(1)).length() > 0) {
                    return (String) ((ReadOnlyList) plainMatch.groupValues()).get(1);
                }
            }
        } catch (Throwable ignored) {
        }
        // Any failure while reading the header, or no usable name, falls back to the last URL path
        // segment. If that fails too, the result is "".
        try {
            Uri parse = Uri.parse(url);
            return getLastSegment(parse);
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Accepts only file: URIs that have a path; anything else throws IllegalArgumentException.
     */
    public static final File toFile(Uri uri) {
        if (!ValueChecks.areEqual(uri.getScheme(), "file")) {
            throw new IllegalArgumentException(MessageFormats.prefixed(uri, "Uri lacks 'file' scheme: ").toString());
        }
        String path = uri.getPath();
        if (path != null) {
            return new File(path);
        }
        throw new IllegalArgumentException(MessageFormats.prefixed(uri, "Uri path is null: ").toString());
    }

    public static String inputTypeName(int i) {
        // Codes 0 to 9 have names; anything else is "Invalid".
        return i == 0 ? "Unspecified" : i == 1 ? "Text" : i == 2 ? "Ascii" : i == 3 ? "Number" : i == 4 ? "Phone" : i == 5 ? "Uri" : i == 6 ? "Email" : i == 7 ? "Password" : i == 8 ? "NumberPassword" : i == 9 ? "Decimal" : "Invalid";
    }

    public static final String formatFloat(float f) {
        if (Float.isNaN(f)) {
            return "NaN";
        }
        if (!Float.isInfinite(f)) {
            // max is always 1, so one decimal is kept. 1.26 scales to 12.6, rounds up to 13 and
            // prints "1.3".
            int max = Math.max(1, 0);
            float pow = (float) Math.pow(10.0f, max);
            float scaled = f * pow;
            int i = (int) scaled;
            if (scaled - i >= 0.5f) {
                i++;
            }
            float rounded = i / pow;
            return max > 0 ? String.valueOf(rounded) : String.valueOf((int) rounded);
        }
        if (f < 0.0f) {
            return "-Infinity";
        }
        return "Infinity";
    }

    // Parses an unsigned decimal int; null on bad input or overflow.
    public static final UnsignedValue parseInteger(String str) {
        CallStageValidator.checkRadix(10);
        int length = str.length();
        if (length != 0) {
            int result = 0;
            char first = str.charAt(0);
            int index;
            // Any first char below '0' must be a '+' with at least one digit after it. '-' and a
            // lone "+" give null.
            if (ValueChecks.compare(first, 48) < 0) {
                index = 1;
                if (length == 1 || first != '+') {
                    return null;
                }
            } else {
                index = 0;
            }
            // result is compared and stored as unsigned. limit starts low so most inputs skip the
            // exact check. The first time result passes it, limit is raised once to 4294967295 /
            // 10 = 429496729, the largest value that can still be multiplied by 10 without
            // wrapping.
            int limit = 119304647;
            for (; index < length; index++) {
                int digit = Character.digit((int) str.charAt(index), 10);
                if (digit < 0) {
                    return null;
                }
                // XOR with Integer.MIN_VALUE turns the signed compare into an unsigned one, so
                // values past 2^31 keep their order.
                int flipped = result ^ Integer.MIN_VALUE;
                if (Integer.compare(flipped, limit ^ Integer.MIN_VALUE) > 0) {
                    if (limit != 119304647) {
                        return null;
                    }
                    limit = (int) ((-1 & 4294967295L) / (4294967295L & 10));
                    if (Integer.compare(flipped, limit ^ Integer.MIN_VALUE) > 0) {
                        return null;
                    }
                }
                int shifted = result * 10;
                result = digit + shifted;
                // The add can still wrap. "4294967296" reaches 429496729 * 10 = 4294967290, and
                // adding 6 wraps to 0, which is below shifted, so the result is null. "4294967295"
                // ends exactly at the maximum and parses.
                if (Integer.compare(result ^ Integer.MIN_VALUE, shifted ^ Integer.MIN_VALUE) < 0) {
                    return null;
                }
            }
            return new UnsignedValue(result);
        }
        return null;
    }

    // Reads the value as an unsigned 64-bit number.
    public static final double longToDouble(long value) {
        // The high 53 bits convert to double exactly and the low 11 bits are added afterwards, so
        // rounding happens only once. -1L reads as 2^64 - 1, about 1.8446744073709552E19.
        return (double) (value >>> 11) * 2048 + (value & 0x7ffL);
    }

    public static final String resolveBaseDirectory(Context context, BaseDirectoryKind baseDirectory) {
        // Only a stored value of exactly 0 selects external storage. The default -1 and any other
        // value use internal storage.
        if (Helpers.getAppPreferences(context).getInt("com.bbflight.background_downloader.config.useExternalStorage", -1) == 0) {
            File externalFilesDir = context.getExternalFilesDir(null);
            File externalCacheDir = context.getExternalCacheDir();
            // If either external directory is missing, the caller gets null rather than an
            // internal path.
            if (externalFilesDir == null || externalCacheDir == null) {
                Log.e("TaskRunner", "Could not access external storage");
                return null;
            }
            // Directories are chosen by ordinal, so reordering the enum's constants changes what
            // each one resolves to. On external storage, ordinal 0 is the files directory itself
            // and ordinal 2 is its /Support subfolder.
            int ordinal = baseDirectory.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            // Ordinal 4 resolves to an empty string, not to a directory. An
                            // ordinal outside 0 to 4 throws.
                            if (ordinal == 4) {
                                return "";
                            }
                            throw new NoWhenBranchException();
                        }
                        return HashCombiner.combine(externalFilesDir.getPath(), "/Library");
                    }
                    return HashCombiner.combine(externalFilesDir.getPath(), "/Support");
                }
                return externalCacheDir.getPath();
            }
            return externalFilesDir.getPath();
        }
        // From API 26 the segments are joined with java.nio.file.Paths. The branch below resolves
        // the same ordinals through HashCombiner.combine.
        if (Build.VERSION.SDK_INT >= 26) {
            int ordinal = baseDirectory.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal != 3) {
                            if (ordinal == 4) {
                                return "";
                            }
                            throw new NoWhenBranchException();
                        }
                        String filesPath = context.getFilesDir().getPath();
                        Path libraryPath = Paths.get(filesPath, "Library");
                        return libraryPath.toString();
                    }
                    return context.getFilesDir().getPath();
                }
                return context.getCacheDir().getPath();
            }
            String dataPath = context.getDataDir().getPath();
            Path flutterPath = Paths.get(dataPath, "app_flutter");
            return flutterPath.toString();
        }
        int ordinal = baseDirectory.ordinal();
        if (ordinal == 0) {
            return HashCombiner.combine(context.getDataDir().getPath(), "/app_flutter");
        }
        if (ordinal == 1) {
            return context.getCacheDir().getPath();
        }
        if (ordinal == 2) {
            return context.getFilesDir().getPath();
        }
        if (ordinal == 3) {
            return HashCombiner.combine(context.getFilesDir().getPath(), "/Library");
        }
        if (ordinal == 4) {
            return "";
        }
        throw new NoWhenBranchException();
    }

    /**
     * The smaller ratio is used so neither side drops below its minimum. The result is never below
     * 1, so images are never enlarged.
     */
    public static final float computeSampleScale(Bitmap bitmap, int minWidth, int minHeight) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float targetWidth = minWidth;
        float widthScale = width / targetWidth;
        float targetHeight = minHeight;
        float heightScale = height / targetHeight;
        debugLog("width scale = " + widthScale);
        debugLog("height scale = " + heightScale);
        return Math.max(1.0f, Math.min(widthScale, heightScale));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            // Runtime exceptions from close() still propagate; only checked ones are swallowed.
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * null sorts before any value. The same reference, including two nulls, compares equal.
     */
    public static int nullSafeCompare(Comparable comparable, Comparable other) {
        if (comparable == other) {
            return 0;
        }
        if (comparable == null) {
            return -1;
        }
        if (other == null) {
            return 1;
        }
        return comparable.compareTo(other);
    }

    public static final void deliverPickerResult(Predicate callback, io.flutter.plugins.imagepicker.d_2 error) {
        Failure failure = CrashReporter.createFailure(error);
        callback.apply(new CallResult(failure));
    }

    /**
     * format 1 gives PNG, 3 gives WEBP, and any other value gives JPEG. Scaling uses the unrotated
     * size, so with rotate 90 minWidth is checked against what becomes the output's height.
     */
    public static final byte[] compressBitmap(Bitmap bitmap, int minWidth, int minHeight, int quality, int rotate, int format) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        debugLog("src width = " + width);
        debugLog("src height = " + height);
        float computeSampleScale = computeSampleScale(bitmap, minWidth, minHeight);
        debugLog("scale = " + computeSampleScale);
        float dstWidth = width / computeSampleScale;
        float dstHeight = height / computeSampleScale;
        debugLog("dst width = " + dstWidth);
        debugLog("dst height = " + dstHeight);
        // Sizes are truncated to int. 4000x3000 with minimums 1920x1080 gives scale about 2.083
        // and roughly 1920x1440.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) dstWidth, (int) dstHeight, true);
        Bitmap rotateBitmap = rotateBitmap(createScaledBitmap, rotate);
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (format == 1) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (format == 3) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }
        rotateBitmap.compress(compressFormat, quality, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * int[] is widened into a new array, a long[] is returned as the same instance, and any other
     * value gives null.
     */
    public static long[] toLongArray(Serializable serializable) {
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        }
        if (serializable instanceof long[]) {
            return (long[]) serializable;
        }
        return null;
    }

    /**
     * Copies until end of stream. Neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            } else {
                outputStream.write(buffer, 0, read);
            }
        }
    }

    public static void copyFixedBytes(DataSource source, DataSink sink, int count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int min = Math.min(count, 8192);
            int read = source.read(buffer, 0, min);
            // Each read must fill the requested chunk. A short read throws even if more data would
            // follow, and that chunk is not written. A count of 0 or less copies nothing.
            if (read != min) {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
            count -= read;
            sink.write(buffer, 0, read);
        }
    }

    public static String formatValueMessage(Object value, String label) {
        return label + " value: " + value;
    }

    /**
     * Byte, int, long and double arrays, Object arrays, Lists and Maps are compared by content,
     * recursing into elements. Any other pair, including an array against a List, goes to
     * ValueChecks.areEqual.
     */
    public static boolean deepEquals(Object obj, Object other) {
        if ((obj instanceof byte[]) && (other instanceof byte[])) {
            return Arrays.equals((byte[]) obj, (byte[]) other);
        }
        if ((obj instanceof int[]) && (other instanceof int[])) {
            return Arrays.equals((int[]) obj, (int[]) other);
        }
        if ((obj instanceof long[]) && (other instanceof long[])) {
            return Arrays.equals((long[]) obj, (long[]) other);
        }
        if ((obj instanceof double[]) && (other instanceof double[])) {
            return Arrays.equals((double[]) obj, (double[]) other);
        }
        if ((obj instanceof Object[]) && (other instanceof Object[])) {
            Object[] objArr = (Object[]) obj;
            Object[] otherArr = (Object[]) other;
            if (objArr.length != otherArr.length) {
                return false;
            }
            // Empty arrays or lists of equal length count as equal.
            IndexRange indices = ArrayOps.indices(objArr);
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                Iterator it = indices.iterator();
                int nextInt;
                do {
                    if (!((IndexRangeIterator) it).hasMore) {
                        return true;
                    }
                    nextInt = ((IndexRangeIterator) it).nextInt();
                } while (deepEquals(objArr[nextInt], otherArr[nextInt]));
                return false;
            }
        } else if ((obj instanceof List) && (other instanceof List)) {
            List list = (List) obj;
            List otherList = (List) other;
            if (list.size() != otherList.size()) {
                return false;
            }
            IndexRange indices = com.bumptech.glide.d_2.v((Collection) obj);
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                Iterator it = indices.iterator();
                int nextInt;
                do {
                    if (!((IndexRangeIterator) it).hasMore) {
                        return true;
                    }
                    nextInt = ((IndexRangeIterator) it).nextInt();
                } while (deepEquals(list.get(nextInt), otherList.get(nextInt)));
                return false;
            }
        } else {
            if (!(obj instanceof Map) || !(other instanceof Map)) {
                return ValueChecks.areEqual(obj, other);
            }
            Map map = (Map) obj;
            Map otherMap = (Map) other;
            // Keys are matched with containsKey, so only values are compared deeply. A key mapped
            // to null differs from a missing key.
            if (map.size() != otherMap.size()) {
                return false;
            }
            if (!map.isEmpty()) {
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (otherMap.containsKey(entry.getKey()) && deepEquals(entry.getValue(), otherMap.get(entry.getKey()))) {
                        continue;
                    }
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the application context carrying the caller's device id (API 34+) and attribution
     * tag (API 30+). A new context is made only when they differ.
     */
    public static Context getLocalizedContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 34) {
            int deviceId = DeviceContexts.deviceId(context);
            if (deviceId != DeviceContexts.deviceId(applicationContext)) {
                applicationContext = DeviceContexts.withDeviceId(applicationContext, deviceId);
            }
        }
        if (sdk < 30) {
            return applicationContext;
        }
        String tag = AttributionContexts.attributionTag(context);
        return Objects.equals(tag, AttributionContexts.attributionTag(applicationContext)) ? applicationContext : AttributionContexts.withAttributionTag(applicationContext, tag);
    }

    /**
     * Precedence is Content-Length, then its lowercase key, then the task's own Range header (end
     * - start + 1), then Known-Content-Length in either spelling. The result is -1 when none
     * applies.
     */
    public static final long resolveContentLength(Map map, DownloadTask task) {
        Map taskHeaders = task.headers;
        List list = (List) map.get("Content-Length");
        String value = list != null ? (String) list.get(0) : null;
        Long parsed = value != null ? StringReplacer.toLongOrNull(value) : null;
        long longValue;
        if (parsed != null) {
            longValue = parsed.longValue();
        } else {
            // The lowercase key is only consulted when the exact one is missing or does not parse.
            List lowerList = (List) map.get("content-length");
            String lowerValue = lowerList != null ? (String) lowerList.get(0) : null;
            Long lowerParsed = lowerValue != null ? StringReplacer.toLongOrNull(lowerValue) : null;
            longValue = lowerParsed != null ? lowerParsed.longValue() : -1L;
        }
        // A header that parses to -1 is treated like a missing one.
        if (longValue != -1) {
            return longValue;
        }
        String range = (String) taskHeaders.get("Range");
        if (range == null) {
            range = (String) taskHeaders.get("range");
            if (range == null) {
                range = "";
            }
        }
        HeaderEntry byteRange = parseByteRange(range);
        Object end = byteRange.second;
        if (end != null) {
            // The range is inclusive: "bytes=100-199" gives 199 - 100 + 1 = 100. An open range
            // such as "bytes=100-" has no end and moves on to the known length.
            return ((Number) end).longValue() - ((Number) byteRange.first).longValue() + 1L;
        }
        String known = (String) taskHeaders.get("Known-Content-Length");
        Long knownLength = known != null ? StringReplacer.toLongOrNull(known) : null;
        if (knownLength != null) {
            return knownLength.longValue();
        }
        String knownLower = (String) taskHeaders.get("known-content-length");
        Long knownLowerLength = knownLower != null ? StringReplacer.toLongOrNull(knownLower) : null;
        if (knownLowerLength != null) {
            return knownLowerLength.longValue();
        }
        return -1L;
    }

    public static Object getUninterruptibly(Future future) throws ExecutionException {
        // The future must already be done; otherwise this fails before get() is called.
        PlatformSupport.checkStateFormatted(future.isDone(), "Future was expected to be done: %s", future);
        boolean interrupted = false;
        while (true) {
            Object result;
            try {
                result = future.get();
            } catch (InterruptedException ignored) {
                interrupted = true;
                continue;
            } catch (Throwable th) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw th;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }

    public static final String getLastSegment(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            // getLastPathSegment is already decoded, so an encoded slash can appear as "/". Only
            // the text after the last one is kept.
            int slashIndex = KotlinStrings.lastIndexOf(6, lastPathSegment, "/");
            if (slashIndex != -1) {
                lastPathSegment = lastPathSegment.substring(slashIndex + 1);
            }
        } else {
            lastPathSegment = "";
        }
        return lastPathSegment;
    }

    public static boolean isBackwardCompatible(TaskHolder taskHolder, String cameraId) throws CameraStartupException {
        int[] capabilities;
        // Under Robolectric the capability query is skipped and the camera counts as compatible.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            return true;
        }
        try {
            capabilities = (int[]) taskHolder.characteristicsFor(cameraId).get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        } catch (CameraAccessWrapper e) {
            // A camera access failure surfaces as CameraStartupException.
            throw new CameraStartupException(new CameraAccessFailure(e));
        }
        // Missing capabilities count as not compatible.
        if (capabilities != null) {
            for (int capability : capabilities) {
                if (capability == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isMediaStoreUri(Uri uri) {
        // Requires the content scheme and the exact authority "media".
        return uri != null && "content".equals(uri.getScheme()) && "media".equals(uri.getAuthority());
    }

    public static boolean isNonBlank(String str) {
        return (str == null || KotlinStrings.isBlank(str)) ? false : true;
    }

    public abstract void onPairChanged(WaitNode waiter, WaitNode next);

    public abstract void onThreadAssigned(WaitNode waiter, Thread thread);

    public abstract MediaHelpers withCallback(String name, Predicate callback);

    public abstract void attach(AttachTarget target);

    public abstract boolean matchesRange(FutureState future, ListenerNode expected, ListenerNode update);

    public abstract boolean equalsValues(FutureState future, Object expected, Object update);

    public abstract boolean equalsSpans(FutureState future, WaitNode expected, WaitNode update);

    public abstract Object obtainValue();

    public abstract long getStamp();

    public abstract ExecutorHandle getExecutor();
}
