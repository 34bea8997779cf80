/*
 * Finishes a biometric encrypt or decrypt request once the prompt ends, answering a Flutter
 * MethodChannel.Result. Each instance holds the handler's generation from when it was built, and
 * acts only while the handler still has that generation; otherwise the callback does nothing. When
 * it acts, it first clears the handler's pendingResult and prompt. It then either encrypts
 * plainText into file as IV plus ciphertext (deleting the entry for empty text), or decrypts the
 * stored blob back to a token.
 */
package app.webview;

import android.util.AtomicFile;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;

import androidx.biometric.BiometricPrompt;

import io.flutter.plugin.common.MethodChannel;

public final class CipherAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final int generation;
    public final BiometryAuthHandler handler;
    public final MethodChannel.Result result;
    public final boolean encrypt;
    public final Cipher cipher;
    public final String plainText;
    public final String keyName;
    public final AtomicFile file;
    public final byte[] encrypted;

    @Override
    public final void onAuthenticationError(int code, CharSequence message) {
        if (generation != handler.generation) {
            return;
        }

        handler.pendingResult = null;
        handler.prompt = null;
        // A cancelled or failed prompt is not reported as an error: encryption answers FALSE and
        // decryption answers null.
        result.success(encrypt ? Boolean.FALSE : null);
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult auth) {
        if (generation != handler.generation) {
            return;
        }

        handler.pendingResult = null;
        handler.prompt = null;

        try {
            BiometricPrompt.CryptoObject cryptoObject = auth.getCryptoObject();
            Cipher localCipher = cryptoObject == null ? null : cryptoObject.getCipher();

            if (localCipher == null) {
                throw new IllegalStateException("cipher");
            }

            // This is a reference check: the prompt must return the same Cipher instance this
            // request was built with, otherwise the call ends as "UNSUPPORTED".
            if (localCipher != cipher) {
                throw new IllegalArgumentException("Failed requirement.");
            }

            if (!encrypt) {
                byte[] encryptedValue = encrypted;
                // 앞의 12바이트는 IV이다.
                byte[] output =
                        localCipher.doFinal(Arrays.copyOfRange(encryptedValue, 12, encryptedValue.length));
                String token = new String(output, StandardCharsets.UTF_8);

                // The limit counts chars of the decoded string, not bytes; a longer token is
                // rejected instead of returned.
                if (token.length() > 1024) {
                    throw new IllegalArgumentException("Failed requirement.");
                }

                result.success(token);
                return;
            }

            String textValue = plainText;
            byte[] bytes = textValue.getBytes(StandardCharsets.UTF_8);
            // The empty string is encrypted too, so deleting an entry also needs a successful
            // authentication.
            byte[] encryptedPayload = localCipher.doFinal(bytes);

            if (textValue.length() == 0) {
                handler.deleteEntry(keyName);
            } else {
                if (!handler.biometryDir.isDirectory() && !handler.biometryDir.mkdirs()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }

                AtomicFile secureFile = file;
                FileOutputStream outputStream = secureFile.startWrite();

                try {
                    byte[] ivBytes = localCipher.getIV();
                    // The layout is IV then ciphertext. A 12-byte IV and a 20-byte ciphertext give
                    // 32 bytes with the ciphertext at offset 12, which is where decryption starts
                    // reading.
                    byte[] combined = Arrays.copyOf(ivBytes, ivBytes.length + encryptedPayload.length);
                    System.arraycopy(encryptedPayload, 0, combined, ivBytes.length, encryptedPayload.length);
                    outputStream.write(combined);
                    secureFile.finishWrite(outputStream);
                } catch (Exception exception) {
                    // failWrite discards the partial file so the previous contents stay, and the
                    // rethrow reaches the outer catch.
                    secureFile.failWrite(outputStream);
                    throw exception;
                }
            }

            result.success(Boolean.TRUE);
        } catch (Exception exception) {
            // Any exception here, including the requirement checks above, becomes the same
            // "UNSUPPORTED" error without a message.
            result.error("UNSUPPORTED", null, null);
        }
    }

    public CipherAuthCallback(
            int generation,
            BiometryAuthHandler handler,
            MethodChannel.Result result,
            boolean encrypt,
            Cipher cipher,
            String plainText,
            String keyName,
            AtomicFile file,
            byte[] encrypted
    ) {
        this.generation = generation;
        this.handler = handler;
        this.result = result;
        this.encrypt = encrypt;
        this.cipher = cipher;
        this.plainText = plainText;
        this.keyName = keyName;
        this.file = file;
        this.encrypted = encrypted;
    }
}
