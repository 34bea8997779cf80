package app.crypto;

import kotlin.collections.ArraysKt;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Streaming AES-256-GCM built from AES/CTR and a separate GHASH. */
public final class GcmStream {
    /** 256 KiB: the chunk size used when streaming a file through this. */
    public static final int CHUNK = 256 * 1024;

    /** 2^36 − 32 bytes: the longest message AES-GCM allows. */
    private static final long GCM_MAX_BYTES = 68719476704L;

    /** AES-256 key length. */
    private static final int KEY_BYTES = 32;

    /** GCM's 96-bit IV. */
    private static final int IV_BYTES = 12;

    /** E(K, J0): masks the final GHASH value to form the tag. */
    public final byte[] tagMask;

    /** GHASH state; fed with the ciphertext. */
    public final GhashState ghash;

    /** AES/CTR starting at the counter block after J0. */
    public final Cipher cipher;

    /**
     * Counted by addLength and kept within GCM_MAX_BYTES, so byteCount * 8 in computeTag cannot
     * overflow a long.
     */
    public long byteCount;
    /**
     * Set by computeTag; after that, addLength and computeTag both throw.
     */
    public boolean finished;

    public GcmStream(byte[] key, byte[] iv) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (key.length != KEY_BYTES) {
            throw new IllegalArgumentException("key must be " + KEY_BYTES + " bytes");
        }
        if (iv.length != IV_BYTES) {
            throw new IllegalArgumentException("iv must be " + IV_BYTES + " bytes");
        }
        SecretKeySpec k = new SecretKeySpec(key, "AES");

        /** H = E(K, 0¹²⁸). The array is wiped right here; the views of it
         * held by GHASH are wiped by {@link #clear()}. */
        byte[] hBytes = GcmBlocks.encryptBlock(k, new byte[16]);
        ghash = new GhashState(hBytes);
        ArraysKt.fill(hBytes, (byte) 0, 0, hBytes.length);

        // With a 96-bit IV, J0 is IV‖00000001, and its block only masks the tag. The data
        // keystream must therefore start at IV‖00000002.
        byte[] j0 = GcmBlocks.counterBlock(1, iv);
        tagMask = GcmBlocks.encryptBlock(k, j0);

        byte[] counter = GcmBlocks.counterBlock(2, iv);
        cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(counter));
    }

    /** Counts n more message bytes and enforces the AES-GCM length limit. */
    public final void addLength(int n) {
        // Zero counts are rejected, so callers must skip empty reads.
        if (n <= 0) {
            throw new IllegalArgumentException("count must be positive");
        }
        if (finished) {
            throw new IllegalStateException("stream already finished");
        }
        byteCount += n;
        if (byteCount > GCM_MAX_BYTES) {
            throw new IllegalArgumentException("message longer than AES-GCM allows");
        }
    }

    /** Pads the last partial block, absorbs the length block (len(C) in bits)
     * and returns the 16-byte tag. */
    public final byte[] computeTag() {
        if (finished) {
            throw new IllegalStateException("tag already computed");
        }
        finished = true;

        // Example: a 20-byte message gives lenBits = 160.
        long lenBits = byteCount * 8L;

        byte[] buffer = ghash.buffer;
        int pending = ghash.bufferLength;
        // Only the final partial block is zero-padded; full blocks were already absorbed during
        // update.
        if (pending > 0) {
            Arrays.fill(buffer, pending, 16, (byte) 0);
            ghash.multiplyH(GcmBlocks.bigEndianLong(0, buffer), GcmBlocks.bigEndianLong(8, buffer));
            ghash.bufferLength = 0;
        }
        // Length block: the high word is len(A) = 0 because this stream absorbs no additional
        // data, and the low word is len(C) in bits.
        ghash.multiplyH(0L, lenBits);

        byte[] tag = new byte[16];
        // The tag is stateHigh then stateLow, big-endian, XORed with E(K, J0).
        for (int i = 0; i < 8; i++) {
            tag[i] = (byte) (ghash.stateHigh >>> (56 - i * 8));
        }
        for (int i = 0; i < 8; i++) {
            tag[8 + i] = (byte) (ghash.stateLow >>> (56 - i * 8));
        }
        for (int i = 0; i < 16; i++) {
            tag[i] ^= tagMask[i];
        }
        return tag;
    }

    /** Wipes the GHASH key views, its state and buffer, and the tag mask. */
    public final void clear() {
        ghash.hLow = 0L;
        ghash.hHigh = 0L;
        ghash.hLowReversed = 0L;
        ghash.hHighReversed = 0L;
        ghash.hXor = 0L;
        ghash.hReversedXor = 0L;
        ghash.stateLow = 0L;
        ghash.stateHigh = 0L;
        ArraysKt.fill(ghash.buffer, (byte) 0, 0, ghash.buffer.length);
        ghash.bufferLength = 0;
        ArraysKt.fill(tagMask, (byte) 0, 0, tagMask.length);
    }
}
