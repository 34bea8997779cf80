/*
 * Returns a new key string for a scope; recovery sends it as client_pubkey.
 */
package app.recovery;

import app.tunnel.BridgeException;
import app.tunnel.KeyScope;

public interface KeyRegenerator {
    String regenerateKey(KeyScope keyScope) throws BridgeException;
}
