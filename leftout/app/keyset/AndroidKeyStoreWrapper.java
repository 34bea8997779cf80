/*
 * Manages AES keys in the Android Keystore, mapping each caller alias through KeyAliasCodec before
 * any keystore lookup or generation. generateKeyIfAbsent checks and creates under a shared static
 * lock. getAead hands out a KeystoreAead only after a round-trip self-test. containsKey reloads
 * the keystore once when a lookup throws NullPointerException.
 */
package app.keyset;

import android.security.keystore.KeyGenParameterSpec;
import android.util.Log;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import crypto.RandomBytes;
import crypto.KeyAliasCodec;

public final class AndroidKeyStoreWrapper {
    /**
     * Static, so the check-then-generate in generateKeyIfAbsent is serialized across every
     * instance and thread, and two callers cannot both see the key missing and generate it.
     */
    public static final Object lock = new Object();
    public KeyStore keyStore;

    /**
     * Any keystore or I/O failure while loading surfaces as an unchecked IllegalStateException,
     * despite the declared checked exceptions.
     */
    public AndroidKeyStoreWrapper() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
            this.keyStore.load(null);
        } catch (GeneralSecurityException | IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Returns true only when this call generated the key, false when the alias already existed. A
     * fresh wrapper is built per call, so the keystore is reloaded each time.
     */
    public static boolean generateKeyIfAbsent(String keyAlias) throws GeneralSecurityException {
        try {
            AndroidKeyStoreWrapper androidKeystore = new AndroidKeyStoreWrapper();
            synchronized (lock) {
                if (androidKeystore.containsKey(keyAlias)) {
                    return false;
                }
                generateAesKey(keyAlias);
            }
            return true;
        } catch (IOException ex) {
            // IOException is not in the throws clause, so rethrow passes it through unchecked.
            throw AndroidKeyStoreWrapper.<RuntimeException>rethrow(ex);
        }
    }

    public static void generateAesKey(String keyAlias) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        String androidKeystoreAlias = KeyAliasCodec.toAlias(keyAlias);
        KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        // Purpose 3 is PURPOSE_ENCRYPT (1) combined with PURPOSE_DECRYPT (2), giving a 256-bit AES
        // key for GCM without padding.
        keyGen.init(new KeyGenParameterSpec.Builder(androidKeystoreAlias, 3).setKeySize(256).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build());
        keyGen.generateKey();
    }

    public synchronized KeystoreAead getAead(String keyAlias) throws GeneralSecurityException {
        String androidKeystoreAlias = KeyAliasCodec.toAlias(keyAlias);
        KeystoreAead aead = new KeystoreAead(androidKeystoreAlias, this.keyStore);
        // Self-test: 10 random bytes with empty associated data must decrypt back to the same
        // bytes, otherwise a KeyStoreException is thrown instead of returning the AEAD.
        byte[] plaintext = RandomBytes.generate(10);
        byte[] associatedData = new byte[0];
        if (!Arrays.equals(plaintext, aead.decrypt(aead.encrypt(plaintext, associatedData), associatedData))) {
            throw new KeyStoreException("cannot use Android Keystore: encryption/decryption of non-empty message and empty aad returns an incorrect result");
        }
        return aead;
    }

    public synchronized boolean containsKey(String keyAlias) throws GeneralSecurityException {
        String androidKeystoreAlias;
        androidKeystoreAlias = KeyAliasCodec.toAlias(keyAlias);
        try {
            return this.keyStore.containsAlias(androidKeystoreAlias);
        } catch (NullPointerException ex) {
            Log.w("c", "Keystore is temporarily unavailable, wait, reinitialize Keystore and try again.");
            try {
                try {
                    Thread.sleep((int) (Math.random() * 40.0d));
                } catch (InterruptedException e) {
                }
                this.keyStore = KeyStore.getInstance("AndroidKeyStore");
                this.keyStore.load(null);
            } catch (IOException ex2) {
                throw new GeneralSecurityException(ex2);
            }
            return this.keyStore.containsAlias(androidKeystoreAlias);
        }
    }

    // Rethrows a checked exception that the method signature does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
