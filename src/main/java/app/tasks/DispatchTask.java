package app.tasks;

import android.content.Context;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

/**
 * Background tasks of the channel handlers, picked by kind.
 * Kind 29 (deferred_link signingBlockClickId): reads the install attribution that a distribution
 * channel wrote into the installed APK's signing block, as an ID-value pair beside the signature
 * blocks, and answers it on the result as a trimmed UTF-8 string, or null when the APK has no
 * signing block or no such pair.
 */
public final class DispatchTask implements Runnable {
    /** Pairs the platform and the stores write: signature schemes, padding, stamps and metadata. */
    private static final Set<Integer> SYSTEM_BLOCK_IDS = Set.of(
            0x7109871a, 0xf05368c0, 0x1b93ad61, 0x42726577, 0x6dff800d, 0x2b09189e, 0x504b4453, 0x2146444e);
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    private final int kind;
    private final Object first;
    private final Object second;

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        if (kind != 29) {
            throw new IllegalStateException("unknown kind " + kind);
        }
        Context context = (Context) first;
        MethodChannel.Result result = (MethodChannel.Result) second;
        String clickId;
        try {
            clickId = readClickId(context.getApplicationInfo().sourceDir);
        } catch (IOException | RuntimeException e) {
            clickId = null;
        }
        final String answer = clickId;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> result.success(answer));
    }

    /** The first non-system ID-value pair of the APK signing block, decoded, or null. */
    static String readClickId(String apkPath) throws IOException {
        if (apkPath == null) {
            return null;
        }
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long centralDirOffset = findCentralDirectoryOffset(apk);
            if (centralDirOffset < 32) {
                return null;
            }
            // The block ends with its size (8 bytes) and the 16-byte magic right before the
            // central directory.
            ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
            long blockSize = footer.getLong(0);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI
                    || blockSize < 24 || blockSize > Integer.MAX_VALUE - 8) {
                return null;
            }
            long blockStart = centralDirOffset - blockSize - 8;
            if (blockStart < 0) {
                return null;
            }
            ByteBuffer pairs = read(apk, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (!SYSTEM_BLOCK_IDS.contains(id)) {
                    String text = new String(value, StandardCharsets.UTF_8).trim();
                    return text.isEmpty() ? null : text;
                }
            }
            return null;
        }
    }

    /** The central directory offset from the end-of-central-directory record, or -1. */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        int scan = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer tail = read(apk, length - scan, scan);
        for (int i = scan - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
