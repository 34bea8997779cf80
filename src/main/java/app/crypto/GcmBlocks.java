package app.crypto;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * R8 outline host: the block helpers of the app's streaming AES-GCM (GcmStream, GhashState).
 */
public final class GcmBlocks {
    private GcmBlocks() {
    }

    /** E(key, block): one AES block encrypted with AES/ECB/NoPadding. */
    public static byte[] encryptBlock(SecretKeySpec key, byte[] block) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(block);
    }

    /** The 16-byte counter block iv ‖ counter, the counter as a 32-bit big-endian int. */
    public static byte[] counterBlock(int counter, byte[] iv) {
        byte[] block = new byte[16];
        System.arraycopy(iv, 0, block, 0, 12);
        block[12] = (byte) (counter >>> 24);
        block[13] = (byte) (counter >>> 16);
        block[14] = (byte) (counter >>> 8);
        block[15] = (byte) counter;
        return block;
    }

    /** The big-endian long at b[off..off+8). */
    public static long bigEndianLong(int off, byte[] b) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (b[off + i] & 0xffL);
        }
        return v;
    }

    /**
     * Low 64 bits of the carry-less product of x and y, without data-dependent branches: each
     * operand is split into four bit classes spaced four apart, so the integer products cannot
     * carry into a bit of the class being kept below bit 64.
     */
    public static long carrylessMultiplyLow(long x, long y) {
        long m0 = 0x1111111111111111L, m1 = m0 << 1, m2 = m0 << 2, m3 = m0 << 3;
        long x0 = x & m0, x1 = x & m1, x2 = x & m2, x3 = x & m3;
        long y0 = y & m0, y1 = y & m1, y2 = y & m2, y3 = y & m3;
        long z0 = (x0 * y0) ^ (x1 * y3) ^ (x2 * y2) ^ (x3 * y1);
        long z1 = (x0 * y1) ^ (x1 * y0) ^ (x2 * y3) ^ (x3 * y2);
        long z2 = (x0 * y2) ^ (x1 * y1) ^ (x2 * y0) ^ (x3 * y3);
        long z3 = (x0 * y3) ^ (x1 * y2) ^ (x2 * y1) ^ (x3 * y0);
        return (z0 & m0) | (z1 & m1) | (z2 & m2) | (z3 & m3);
    }
}
