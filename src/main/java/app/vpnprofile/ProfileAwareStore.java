/*
 * Wraps a DeviceKeyRepository: createKey, rotateKey, deleteKey, pruneKeys and getKey go straight
 * to the delegate. apply does more work first. It clears the saved placement profile when the
 * profile's selector matches the scope. When a RecoveryTokenRepository was given, it then runs a
 * session-store task under that store's file lock. Only after these steps does it call the
 * delegate's apply.
 */
package app.vpnprofile;

import kotlin.jvm.internal.Intrinsics;

import app.tunnel.DeviceKeyInfo;
import app.tunnel.DeviceKeyRepository;
import app.tunnel.BridgeException;
import app.tunnel.KeyScope;

import app.vpn.bridge.SessionStore;
import app.vpn.bridge.SessionTask;
import app.vpn.bridge.RecoveryTokenRepository;

import vpn.wireguard.WireGuardKeyManager;

import app.contacts.StorageAccessor;

import java.io.IOException;
import java.util.Set;

public final class ProfileAwareStore implements DeviceKeyRepository {
  public final DeviceKeyRepository delegate;
  public final ProfileStore profiles;
  public final RecoveryTokenRepository eventSink;

  /**
   * tokenStore is not null-checked; when it is null, apply skips the session step.
   */
  public ProfileAwareStore(WireGuardKeyManager delegate, PlacementProfileStore profiles, RecoveryTokenRepository tokenStore) {
    Intrinsics.checkNotNullParameter(delegate, "delegate");
    Intrinsics.checkNotNullParameter(profiles, "profiles");
    this.delegate = delegate;
    this.profiles = profiles;
    this.eventSink = tokenStore;
  }

  @Override
  public final DeviceKeyInfo createKey(KeyScope scope) throws BridgeException {
    return this.delegate.createKey(scope);
  }

  @Override
  public final DeviceKeyInfo rotateKey(KeyScope scope, String privateKey) throws BridgeException {
    return this.delegate.rotateKey(scope, privateKey);
  }

  @Override
  public final void deleteKey(KeyScope scope) throws BridgeException {
    this.delegate.deleteKey(scope);
  }

  @Override
  public final void apply(KeyScope scope) throws IOException, BridgeException {
    PlacementProfileStore store = (PlacementProfileStore) this.profiles;
    // Holding the store's monitor makes load and clear one step relative to the store's other
    // synchronized methods, so a save from another thread cannot slip in between the match and the
    // clear.
    synchronized (store) {
      PlacementProfile profileLoadProfile = store.loadProfile();
      if (profileLoadProfile != null && profileLoadProfile.selector.matchesIdentity(scope)) {
        store.clear();
      }
    }
    RecoveryTokenRepository tokenStore = this.eventSink;
    if (tokenStore != null) {
      SessionStore monitor = tokenStore.store;
      try {
        // On IOException a StorageAccessor task runs under the same lock instead. An IOException
        // from that second call leaves apply before the delegate is reached.
        monitor.withFileLock(new SessionTask(monitor, scope, 1));
      } catch (IOException e) {
        monitor.withFileLock(new StorageAccessor(monitor, 4));
      }
    }
    this.delegate.apply(scope);
  }

  @Override
  public final void pruneKeys(KeyScope scope, Set keyIdsInUse) throws BridgeException {
    Intrinsics.checkNotNullParameter(keyIdsInUse, "keyIdsInUse");
    this.delegate.pruneKeys(scope, keyIdsInUse);
  }

  @Override
  public final DeviceKeyInfo getKey(KeyScope scope) throws BridgeException {
    return this.delegate.getKey(scope);
  }

}
