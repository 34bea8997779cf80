package app.vpn;

import app.codec.Base642;

/**
 * Key encoding for the WireGuard UAPI: configs carry keys as Base64, UAPI takes them as 64
 * lowercase hex digits.
 */
public final class VpnRuntime {
    private VpnRuntime() {
    }

    /** The hex form of a Base64 32-byte key; IllegalArgumentException for anything else. */
    public static String encodeKey(String base64Key) {
        byte[] key = base64Key != null ? Base642.decode(base64Key) : null;
        if (key == null || key.length != 32) {
            throw new IllegalArgumentException("a WireGuard key is 32 bytes of Base64");
        }
        StringBuilder hex = new StringBuilder(64);
        for (byte b : key) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        java.util.Arrays.fill(key, (byte) 0);
        return hex.toString();
    }
}
