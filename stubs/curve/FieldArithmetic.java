package curve;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Stands in for the WireGuard Android tunnel library's Curve25519 field arithmetic, which no
 * registry serves. Field elements are ten uniform 26-bit limbs (least significant first), kept
 * fully reduced mod 2^255 - 19, so a caller can pack them straight into 32 little-endian bytes.
 * The work is done with BigInteger: this is the RFC 7748 Montgomery ladder, not a constant-time one.
 */
public final class FieldArithmetic {
    private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));
    private static final BigInteger A24 = BigInteger.valueOf(121665);
    private static final int MASK = (1 << 26) - 1;

    public final int[] x1 = new int[10];
    public final int[] x2 = new int[10];
    public final int[] x3 = new int[10];
    public final int[] z2 = new int[10];
    public final int[] z3 = new int[10];

    /**
     * Runs the X25519 ladder over the clamped scalar (little-endian) with x1 as the u-coordinate
     * and x2/z2, x3/z3 as the starting pair; on return x2/z2 hold the projective result.
     */
    public void ladder(byte[] scalar) {
        byte[] k = Arrays.copyOf(scalar, 32);
        k[0] &= (byte) 248;
        k[31] &= (byte) 127;
        k[31] |= (byte) 64;
        BigInteger u = get(x1);
        BigInteger a2 = get(x2), b2 = get(z2), a3 = get(x3), b3 = get(z3);
        int swap = 0;
        for (int t = 254; t >= 0; t--) {
            int bit = (k[t >>> 3] >>> (t & 7)) & 1;
            swap ^= bit;
            if (swap == 1) {
                BigInteger s = a2; a2 = a3; a3 = s;
                s = b2; b2 = b3; b3 = s;
            }
            swap = bit;
            BigInteger a = a2.add(b2).mod(P);
            BigInteger aa = a.multiply(a).mod(P);
            BigInteger b = a2.subtract(b2).mod(P);
            BigInteger bb = b.multiply(b).mod(P);
            BigInteger e = aa.subtract(bb).mod(P);
            BigInteger c = a3.add(b3).mod(P);
            BigInteger d = a3.subtract(b3).mod(P);
            BigInteger da = d.multiply(a).mod(P);
            BigInteger cb = c.multiply(b).mod(P);
            a3 = da.add(cb).pow(2).mod(P);
            b3 = u.multiply(da.subtract(cb).pow(2)).mod(P);
            a2 = aa.multiply(bb).mod(P);
            b2 = e.multiply(aa.add(A24.multiply(e))).mod(P);
        }
        if (swap == 1) {
            BigInteger s = a2; a2 = a3; a3 = s;
            s = b2; b2 = b3; b3 = s;
        }
        Arrays.fill(k, (byte) 0);
        set(x2, a2);
        set(z2, b2);
        set(x3, a3);
        set(z3, b3);
    }

    /** out = in^(p-2), the inverse of in (zero stays zero). */
    public void invert(int[] out, int[] in) {
        set(out, get(in).modPow(P.subtract(BigInteger.TWO), P));
    }

    /** out = a * b mod p; out may be a or b. */
    public void multiply(int[] out, int[] a, int[] b) {
        set(out, get(a).multiply(get(b)).mod(P));
    }

    /** Zeroes every limb array. */
    public void clear() {
        Arrays.fill(x1, 0);
        Arrays.fill(x2, 0);
        Arrays.fill(x3, 0);
        Arrays.fill(z2, 0);
        Arrays.fill(z3, 0);
    }

    private static BigInteger get(int[] limbs) {
        BigInteger v = BigInteger.ZERO;
        for (int i = limbs.length - 1; i >= 0; i--) {
            v = v.shiftLeft(26).or(BigInteger.valueOf(limbs[i] & MASK));
        }
        return v.mod(P);
    }

    private static void set(int[] limbs, BigInteger v) {
        for (int i = 0; i < limbs.length; i++) {
            limbs[i] = v.intValue() & MASK;
            v = v.shiftRight(26);
        }
    }
}
