/*
 * Runs one native file job on a worker thread and reports the result to the main handler. With ok
 * set, it first requires namePlain to be non-null and then decrypts willResult into messageBytes.
 * Otherwise it rejects inputs over the AES-GCM size limit and encrypts through a MultiTaskRunner.
 * On success it posts the encrypt call's return value; on failure it posts an error code chosen
 * from the exception type. captionUtf8 is zeroed on both paths.
 */
package app.crypto;

import app.callback.CallbackRunnable;
import app.jni.NativeCrypto;
import app.messaging.TaskRunnable;
import app.vpn.MultiTaskRunner;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import io.flutter.plugin.common.MethodChannel;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Runs one file crypto job and posts the outcome to the main handler;
 * the key material is wiped afterwards on every path.
 */
public final class CryptoRunnable implements Runnable {

    public final boolean ok;

    public final String willResult;
    public final String messageBytes;
    public final byte[] captionUtf8;
    public final MethodChannel.Result result;

    public final byte[] nonce;
    public final byte[] namePlain;

    /**
     * The arrays are stored by reference, so wiping captionUtf8 in run also clears the caller's
     * keyMaterial array.
     */
    public CryptoRunnable(boolean ok, String willResult,
                   String outputFile, byte[] keyMaterial,
                   byte[] nonce, byte[] verificationKey,
                   MethodChannel.Result result) {
        this.ok = ok;

        this.willResult = willResult;
        this.messageBytes = outputFile;
        this.captionUtf8 = keyMaterial;

        this.nonce = nonce;
        this.namePlain = verificationKey;
        this.result = result;
    }

    @Override
    public final void run() {
        byte[] fingerprintHash = this.namePlain;
        Handler mainHandler = CryptoExecutor.mainHandler;
        boolean decryptFile = this.ok;
        String input = this.willResult;
        String output = this.messageBytes;
        byte[] caption = this.captionUtf8;
        byte[] aad = this.nonce;
        MethodChannel.Result finishOnUi = this.result;

        try {
            // This stays null on the decrypt path, so a successful decrypt posts a null value.
            byte[] encrypted = null;
            if(decryptFile){
                Intrinsics.checkNotNull(fingerprintHash);
                NativeCrypto.decryptFile(input, output, caption, aad, fingerprintHash);
            }else{
                File file = new File(input);
                // 68719476704 is 2^36 − 32, the same limit GcmStream enforces. Checking it first
                // makes an oversized file fail as bad_args before encryptFile runs.
                if (file.length() > 68719476704L) {
                    throw new IllegalArgumentException("file longer than AES-GCM allows");
                }

                MultiTaskRunner worksWithTask = new MultiTaskRunner(caption, aad, file, 4);
                encrypted = (byte[]) NativeCrypto.encryptFile(output, worksWithTask);
            }
            mainHandler.post(new CallbackRunnable(5, finishOnUi, encrypted));
        } catch (Throwable throwable) {
            try {
                String code;
                // AuthTagException is a subclass of GeneralSecurityException, so it must be tested
                // first or it would be reported as crypto_error.
                if (throwable instanceof AuthTagException) {
                    code = "auth_failed";
                }else if (throwable instanceof IllegalArgumentException) {
                    code = "bad_args";
                } else if (throwable instanceof IOException) {
                    code = "io_error";
                } else {
                    code = throwable instanceof GeneralSecurityException ? "crypto_error" : "native_error";
                }

                mainHandler.post(new TaskRunnable(finishOnUi, code, throwable, 4));
            }finally {
                ArraysKt.fill(caption, (byte) 0, 0, caption.length);
            }
            return;
        }

        ArraysKt.fill(caption, (byte) 0, 0, caption.length);
    }


}
