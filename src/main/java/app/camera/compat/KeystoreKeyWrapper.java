/*
 * Encrypts and decrypts byte arrays with an AES-256-GCM key held in the Android keystore under
 * keyAlias, binding each call to caller-supplied additional authenticated data. wrap creates the
 * key on first use and returns the IV followed by ciphertext and tag. unwrap only looks the key
 * up, splits off the first 12 bytes as IV and decrypts the rest. Failures surface as
 * KeystoreException, and both methods synchronize on the instance.
 */
package app.camera.compat;




import vpn.wireguard.KeystoreException;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;


import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Objects;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;


public class KeystoreKeyWrapper {

    public int mode;
    public final String keyAlias;

    /**
     * flag is ignored.
     */
    public KeystoreKeyWrapper(String keyAlias, int mode, boolean flag) {
        this.mode = mode;
        this.keyAlias = keyAlias;
    }

    public KeystoreKeyWrapper(String str, int i) {
        this.mode = i;
        // Both branches throw on a null str; mode 6 uses the Kotlin check that names the parameter
        // "value".
        switch (i) {
            case 6:
                Intrinsics.checkNotNullParameter(str, "value");
                this.keyAlias = str;
                return;
            default:
                Objects.requireNonNull(str);
                this.keyAlias = str;
                return;
        }
    }


    public synchronized byte[] unwrap(byte[] blob, byte[] aad) throws KeystoreException {
        try {
            Intrinsics.checkNotNullParameter(aad, "aad");
            // The blob holds a 12-byte IV and a 16-byte GCM tag at least.
            if (blob.length >= 28) {
                try {
                    // Passing false means unwrap never generates a key, so a missing alias ends in
                    // the "gone" exception instead of a fresh key that could not authenticate old
                    // blobs.
                    SecretKey key = getOrCreateKey(false);
                    if (key != null) {
                        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                        // Mode 2 is Cipher.DECRYPT_MODE. The spec uses a 128-bit tag and takes
                        // bytes 0 to 11 as IV, and doFinal gets the rest, ciphertext then tag, so
                        // a 44-byte blob yields 16 plaintext bytes.
                        cipher.init(2, key, new GCMParameterSpec(128, blob, 0, 12));
                        cipher.updateAAD(aad);
                        byte[] plain = cipher.doFinal(blob, 12, blob.length - 12);
                        Intrinsics.checkNotNullExpressionValue(plain, "doFinal(...)");
                        return plain;
                    }
                    throw new KeystoreException("the keystore key is gone");
                } catch (KeystoreException e) {
                    throw e;
                } catch (AEADBadTagException e) {
                    throw new KeystoreException("wrapped key failed authentication", true, e);
                } catch (KeyPermanentlyInvalidatedException e) {
                    throw new KeystoreException("the keystore key was invalidated", true, e);
                } catch (UnrecoverableKeyException e) {
                    throw new KeystoreException("the keystore key is unrecoverable", true, e);
                } catch (GeneralSecurityException e) {
                    throw new KeystoreException("keystore could not unwrap", false, e);
                } catch (RuntimeException e) {
                    throw new KeystoreException("keystore could not unwrap", false, e);
                }
            } else {
                throw new KeystoreException("wrapped blob too short");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SecretKey getOrCreateKey(boolean create) throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        // The keystore must be loaded, here with null, before getKey can be called.
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey secretKey = null;
        Key key = keyStore.getKey(this.keyAlias, null);
        // An entry that exists but is not a SecretKey is handled as if absent.
        if (key instanceof SecretKey) {
            secretKey = (SecretKey) key;
        }
        if (secretKey != null) {
            return secretKey;
        }
        if (!create) {
            return null;
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is PURPOSE_ENCRYPT | PURPOSE_DECRYPT. wrap never supplies an IV, so the cipher
        // picks one at init, which fits the keystore's default of randomized encryption.
        generator.init(new KeyGenParameterSpec.Builder(this.keyAlias, 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build());
        return generator.generateKey();
    }

    public synchronized byte[] wrap(byte[] data, byte[] aad) throws KeystoreException {
        try {
            Intrinsics.checkNotNullParameter(aad, "aad");
            try {
                if (false) {
                    throw (KeystoreException) null;
                }
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // Mode 1 is Cipher.ENCRYPT_MODE, and the first wrap creates the key. The IV is
                // read after doFinal and placed in front, giving the layout unwrap expects: 16
                // bytes of data become 12 + 16 + 16 = 44 bytes.
                cipher.init(1, getOrCreateKey(true));
                cipher.updateAAD(aad);
                byte[] encrypted = cipher.doFinal(data);
                byte[] iv = cipher.getIV();
                Intrinsics.checkNotNull(iv);
                Intrinsics.checkNotNull(encrypted);
                return ArraysKt.plus(iv, encrypted);
            } catch (KeystoreException e) {
                throw e;
            } catch (Exception e) {
                throw new KeystoreException("keystore could not wrap", false, e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        // Mode 6 returns a fixed placeholder and never includes any field value.
        switch (this.mode) {
            case 6:
                return "BearerToken(<redacted>)";
            default:
                return super.toString();
        }
    }


    public KeystoreKeyWrapper() {
        // Uses a fixed alias and mode 7, which takes the default toString.
        this("arx_vpn_wg_key_wrap_v1", 7, false);
    }


    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast has no runtime effect and the original throwable propagates
        // unchanged. The method never returns normally, which lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
