/*
 * Declares device-key operations that each take a KeyScope and report failure as BridgeException.
 * Only apply can also throw IOException, and rotateKey also takes a keyId.
 */
package app.tunnel;

import java.io.IOException;
import java.util.Set;

public interface DeviceKeyRepository {
    void apply(KeyScope keyScope) throws IOException, BridgeException;

    DeviceKeyInfo createKey(KeyScope keyScope) throws BridgeException;

    DeviceKeyInfo rotateKey(KeyScope keyScope, String keyId) throws BridgeException;

    void deleteKey(KeyScope keyScope) throws BridgeException;

    void pruneKeys(KeyScope keyScope, Set keyIds) throws BridgeException;

    DeviceKeyInfo getKey(KeyScope keyScope) throws BridgeException;
}
