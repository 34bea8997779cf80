package app.crypto;

/** GHASH accumulator over 16-byte blocks, buffering a partial block between calls. */
public final class GhashState {
    /** H as two 64-bit words (high = bytes 0..7, low = bytes 8..15), their
     * bit reversals and the XOR of each pair, as used by {@link #multiplyH}. */
    public long hLow;

    public long hHigh;
    public long hLowReversed;
    public long hHighReversed;

    public long hXor;
    public long hReversedXor;

    public long stateLow;
    public long stateHigh;

    public final byte[] buffer = new byte[16];
    public int bufferLength;

    public GhashState(byte[] hashKey) {
        if (hashKey.length != 16) {
            throw new IllegalArgumentException("H must be 16 bytes");
        }

        this.hHigh = GcmBlocks.bigEndianLong(0, hashKey);
        // hLow is assigned inside this expression before its reversal is taken; hHigh was set on
        // the line above.
        this.hLowReversed = Long.reverse(this.hLow = GcmBlocks.bigEndianLong(8, hashKey));
        this.hHighReversed = Long.reverse(this.hHigh);
        // hXor and hReversedXor are the Karatsuba middle operands, so each block costs three
        // multiplies per side instead of four.
        this.hXor = this.hLow ^ this.hHigh;
        this.hReversedXor = this.hHighReversed ^ this.hLowReversed;
    }

    /**
     * Absorbs one block given as two words: Y = (Y ⊕ X)·H in GF(2¹²⁸),
     * using carry-less multiplies on the words and on their bit reversals.
     */
    public final void multiplyH(long yLow, long yHigh) {
        // Callers pass bytes 0..7 of the block as yLow and bytes 8..15 as yHigh, so yLow is
        // combined with stateHigh.
        long a0 = yLow  ^ this.stateHigh;
        long a1 = yHigh ^ this.stateLow;
        long a0r = Long.reverse(a1);
        long a1r = Long.reverse(a0);

        long l0 = GcmBlocks.carrylessMultiplyLow(a1, hLow);
        long l1 = GcmBlocks.carrylessMultiplyLow(a0, hHigh);
        long l2 = GcmBlocks.carrylessMultiplyLow(a1 ^ a0, hXor);

        long r0 = GcmBlocks.carrylessMultiplyLow(a0r, hLowReversed);
        long r1 = GcmBlocks.carrylessMultiplyLow(a1r, hHighReversed);
        long r2 = GcmBlocks.carrylessMultiplyLow(a0r ^ a1r, hReversedXor);

        long t0 = Long.reverse(r0) >>> 1;
        long t1 = Long.reverse(r1) >>> 1;
        long t2 = Long.reverse(r2 ^ r0 ^ r1) >>> 1;

        long v1 = t0 ^ (l0 ^ l1 ^ l2);
        long v0 = l1 ^ t2;

        // reduction modulo the GCM polynomial
        long z0 = l0 << 1;
        // Shifts by 1, 2 and 7, and by 63, 62 and 57 (64 minus those), are the x, x² and x⁷ terms
        // of x¹²⁸ + x⁷ + x² + x + 1.
        long z1 = l0 << 58 ^ ((v1 << 1 | l0 >>> 63) ^ l0 << 63);
        this.stateLow = (v0 << 1 | v1 >>> 63) ^ z0 ^ z0 >>> 1 ^ z0 >>> 2 ^ z0 >>> 7
                ^ z1 << 63 ^ z1 << 62 ^ z1 << 57;
        this.stateHigh = (t1 << 1 | v0 >>> 63) ^ z1 ^ z1 >>> 1 ^ z1 >>> 2 ^ z1 >>> 7;
    }

    /** Feeds n bytes of in, completing any buffered block first and
     * buffering what is left of a partial block. */
    public final void update(int n, byte[] in) {
        // Example: with 10 bytes buffered and n = 20, 6 bytes complete one block and 14 remain. No
        // full block follows, so all 14 are buffered.
        int pos = 0;

        if (this.bufferLength > 0) {
            int missing = Math.min(16 - this.bufferLength, n);
            System.arraycopy(in, 0, this.buffer, this.bufferLength, missing);
            this.bufferLength += missing;
            pos = missing;
            n -= missing;
            // A buffer still short of 16 means every input byte went into it, so n is 0 and
            // nothing remains.
            if (this.bufferLength < 16) {
                return;
            }

            multiplyH(GcmBlocks.bigEndianLong(0, this.buffer), GcmBlocks.bigEndianLong(8, this.buffer));
            this.bufferLength = 0;
        }

        // Reads in[0..n) overall, so n must not exceed in.length.
        while (n >= 16) {
            multiplyH(GcmBlocks.bigEndianLong(pos, in), GcmBlocks.bigEndianLong(pos + 8, in));
            pos += 16;
            n -= 16;
        }

        if(n > 0) {
            System.arraycopy(in, pos, this.buffer, 0, n);
            this.bufferLength = n;
        }
    }
}
