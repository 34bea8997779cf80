/*
 * Streams a file through a SHA-256 digest and renders the 32-byte result as hex; sha256Of only
 * delegates to sha256.
 */
package hashing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256 of a file as 64 lowercase hex digits, the form update specs carry. */
public final class FileHashes {
    private FileHashes() {
    }

    public static String sha256(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            int read;
            // read returns -1 only at end of file, so a zero-byte read just loops again.
            while ((read = in.read(buffer)) >= 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder(64);
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros and treats negative bytes as unsigned: 0x0a gives "0a" and
            // -1 gives "ff", so the result is always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The update verifier's name for sha256. */
    public static String sha256Of(File file) throws IOException, NoSuchAlgorithmException {
        return sha256(file);
    }
}
