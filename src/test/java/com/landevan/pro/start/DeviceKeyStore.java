/*
 * Serves AES secret keys through the JCA under the provider name AndroidKeyStore, all held in one
 * static map that the key generator writes and the keystore reads. install empties the map and
 * registers the provider once per JVM. A KeyGenerator for AES from this provider, initialised with
 * a KeyGenParameterSpec, files each new key under the spec's alias. KeyStore then reads, lists and
 * deletes keys by that alias; certificates and byte-array entries are not kept.
 */
package com.landevan.pro.start;

import android.security.keystore.KeyGenParameterSpec;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/** The device's keystore: software AES keys under the "AndroidKeyStore" provider name, as the hardware store holds them. */
public final class DeviceKeyStore extends KeyStoreSpi {
    /**
     * Static, so every KeyStore instance sees the same keys; entries last until the next install
     * clears them.
     */
    public static final Map<String, SecretKey> KEYS = new HashMap<>();

    public static void install() {
        // Cleared even when the provider is already registered, so each run starts with no keys
        // while the provider is added only once.
        KEYS.clear();
        if (Security.getProvider("AndroidKeyStore") == null) {
            Provider provider = new Provider("AndroidKeyStore", "1.0", "test keystore") { };
            // The JCA builds these services from class names by reflection, so both classes must
            // be public with no-argument constructors.
            provider.put("KeyStore.AndroidKeyStore", DeviceKeyStore.class.getName());
            provider.put("KeyGenerator.AES", Generator.class.getName());
            Security.addProvider(provider);
        }
    }

    /** Generates a software AES key under the spec's alias. */
    public static final class Generator extends KeyGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override protected void engineInit(SecureRandom random) { }
        /**
         * Only a KeyGenParameterSpec is accepted; any other spec fails the cast.
         */
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { spec = (KeyGenParameterSpec) params; }
        @Override protected void engineInit(int keysize, SecureRandom random) { }

        @Override
        protected SecretKey engineGenerateKey() {
            // Without the spec init, spec is null and the resulting NullPointerException surfaces
            // as an IllegalStateException.
            try {
                KeyGenerator aes = KeyGenerator.getInstance("AES", "SunJCE");
                // An unset key size reads as -1, so it falls back to 256; a size of 128 gives a
                // 128-bit key.
                aes.init(spec.getKeySize() > 0 ? spec.getKeySize() : 256);
                SecretKey key = aes.generateKey();
                // A second key under the same alias replaces the first.
                KEYS.put(spec.getKeystoreAlias(), key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The password is ignored; an unknown alias answers null.
     */
    @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
    @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
    @Override public Certificate engineGetCertificate(String alias) { return null; }
    @Override public Date engineGetCreationDate(String alias) { return null; }
    /**
     * Only SecretKey entries fit the map; other key types fail the cast.
     */
    @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { KEYS.put(alias, (SecretKey) key); }
    @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { }
    @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
    @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
    @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
    @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
    @Override public int engineSize() { return KEYS.size(); }
    @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
    @Override public boolean engineIsCertificateEntry(String alias) { return false; }
    @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
    @Override public void engineStore(java.io.OutputStream stream, char[] password) { }
    /**
     * A no-op, so KeyStore.load(null) succeeds and the store is usable at once.
     */
    @Override public void engineLoad(java.io.InputStream stream, char[] password) { }
}
