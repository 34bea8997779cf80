package app.jni;

import app.crypto.DispatchTask;

import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File encryption entry points of the crypto channel (plain Java, no JNI despite the name). The
 * AES-GCM work is done by the given function on a ".part" file beside the output, which replaces
 * the output only when the work succeeded; on failure the part file is removed.
 */
public final class NativeCrypto {
    private NativeCrypto() {
    }

    /** Decrypts input into output, checking the 16-byte tag (AuthTagException on mismatch). */
    public static void decryptFile(String input, String output, byte[] key, byte[] nonce, byte[] tag) throws IOException {
        writeThroughPart(output, new DispatchTask(key, nonce, new File(input), tag));
    }

    /** Runs the encryption function on the part file and returns what it returns (the tag). */
    public static Object encryptFile(String output, Function1 encrypt) throws IOException {
        return writeThroughPart(output, encrypt);
    }

    private static Object writeThroughPart(String output, Function1 work) throws IOException {
        File target = new File(output);
        File part = new File(output + ".part");
        Object result;
        try {
            result = work.invoke(part);
        } catch (Throwable e) {
            // Precise rethrow: also a checked exception the Kotlin-style body threw undeclared.
            part.delete();
            throw e;
        }
        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return result;
    }
}
