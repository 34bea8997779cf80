package app.keyutil;

import app.credential.CredentialRepository;
import app.tunnel.KeyScope;

import curve.ScalarSource;

import java.nio.charset.StandardCharsets;

/**
 * Key naming and Curve25519 helpers for WireGuardKeyManager: the record name of a key scope, the
 * keystore AAD that binds a wrapped private key to its scope and key id, and X25519 public-key
 * derivation. The int kind passed by the callers' merged-lambda form is kept but not needed.
 */
public final class KeyFunctions {
    public final int kind;

    public KeyFunctions(int kind) {
        this.kind = kind;
    }

    /** The X25519 public key (32 bytes) of a 32-byte private key. */
    public final byte[] publicKey(byte[] privateKey) {
        if (privateKey.length != 32) {
            throw new IllegalArgumentException("a WireGuard key is 32 bytes");
        }
        return ((ScalarSource) new CredentialRepository(new ScalarSource(privateKey)).delegate).bytes;
    }

    /** The key store record name of a scope: protocol plus the scope identity. */
    public static String storeKey(KeyScope scope) {
        return scope.protocol + "|" + scope.identity();
    }

    /** AAD for wrapping a private key: the scope's record name plus the key id. */
    public static byte[] keyAlias(KeyScope scope, String keyId) {
        return (storeKey(scope) + "|" + keyId).getBytes(StandardCharsets.UTF_8);
    }
}
