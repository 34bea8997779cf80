/*
 * Keeps, for each key scope, one store record holding a current WireGuard key pair and an optional
 * staged one, and moves pairs through create, stage, promote and prune. A record is a Triple of
 * store key, current pair and staged pair; a pair is a Triple of Base64 public key, key id and
 * Base64 private key wrapped by the cipher under an alias built from scope and key id. createKey,
 * rotateKey, pruneKeys and getKey read through resolveKeyState, which validates both pairs by
 * unwrapping and recomputing the public key and repairs the record, then write the whole record
 * back with storeKeyPair. The public methods are synchronized, so each read-modify-write of a
 * record runs alone on this instance.
 */
package vpn.wireguard;

import kotlin.collections.ArraysKt;

import app.util.MessageFormats;

import kotlin.jvm.functions.Function3;

import app.credential.CredentialRepository;

import kotlin.Triple;

import app.camera.compat.KeystoreKeyWrapper;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.Regex;

import app.tunnel.Client;
import app.tunnel.BridgeException;
import app.tunnel.DeviceKeyInfo;
import app.tunnel.DeviceKeyRepository;
import app.tunnel.KeyScope;
import app.tunnel.TunnelErrors;

import app.codec.Base642;

import curve.ScalarSource;

import app.keyutil.KeyFunctions;

import flutter.platform.ui.PlatformHandler;

import app.transport.ValueMapper;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public final class WireGuardKeyManager implements DeviceKeyRepository {
  public static final List SUPPORTED_TYPES = kotlin.collections.CollectionsKt.listOf("wireguard");
  public final Client keyStore;
  public final KeystoreKeyWrapper cipher;
  public final KeyFunctions curve;
  /**
   * Used only for key ids; the private key bytes come from a separate SecureRandom in
   * generateKeyPair.
   */
  public final SecureRandom random;
  /**
   * Called with the scope's protocol, public key and key id whenever resolveKeyState replaces a
   * pair it could not read or validate.
   */
  public final Function3 eventLogger;

  public WireGuardKeyManager(
      Client keyStore,
      KeystoreKeyWrapper cipher,
      KeyFunctions curve,
      Function3 eventLogger) {
    this.keyStore = keyStore;
    this.cipher = cipher;
    this.curve = curve;
    this.random = new SecureRandom();
    this.eventLogger = eventLogger;
  }

  @Override
  public final synchronized void apply(KeyScope scope) throws BridgeException {
    // Deletes the record of every supported type for the same public address and installation
    // token hash, whatever type the given scope has.
    for (String type : (List<String>) SUPPORTED_TYPES) {
      Regex pattern = KeyScope.PATTERN;
      deleteKey(TunnelErrors.createKeyScope(scope.publicAddress, scope.installationTokenHash, type));
    }
  }

  @Override
  public final synchronized DeviceKeyInfo createKey(KeyScope scope) throws BridgeException {
    PlatformHandler state = resolveKeyState(scope);
    Triple primary = null;
    if (state != null) {
      primary = (Triple) state.primary;
    }
    // An existing current pair is returned as is, so repeated calls are idempotent; otherwise a
    // new pair becomes current and the record is written with no staged pair.
    if (primary != null) {
      return new DeviceKeyInfo((String) primary.getFirst(), (String) primary.getSecond());
    }
    Triple fresh = generateKeyPair(scope);
    Triple keyState = new Triple(KeyFunctions.storeKey(scope), fresh, null);
    storeKeyPair(scope, keyState);
    return new DeviceKeyInfo((String) fresh.getFirst(), (String) fresh.getSecond());
  }

  @Override
  public final synchronized DeviceKeyInfo rotateKey(KeyScope scope, String keyId)
      throws BridgeException {
    PlatformHandler state = resolveKeyState(scope);
    Triple staged = null;
    if (state != null) {
      staged = (Triple) state.secondary;
    }
    // Promotion happens only when the client reports the staged key id.
    if (state == null
        || staged == null
        || !Intrinsics.areEqual((String) staged.getSecond(), keyId)) {
      Triple current = null;
      if (state != null) {
        current = (Triple) state.primary;
      }
      if (state == null || current == null) {
        int code = BridgeException.DEFAULT_CODE;
        throw TunnelErrors.keyNotFoundError("neither a staged nor the current key is ".concat(keyId));
      } else {
        if (!Intrinsics.areEqual((String) current.getSecond(), keyId)) {
          current = null;
        }
        if (current == null) {
          int code = BridgeException.DEFAULT_CODE;
          throw TunnelErrors.keyNotFoundError("neither a staged nor the current key is ".concat(keyId));
        }
        return new DeviceKeyInfo((String) current.getFirst(), (String) current.getSecond());
      }
    }
    Triple keyState = new Triple(KeyFunctions.storeKey(scope), staged, null);
    storeKeyPair(scope, keyState);
    return new DeviceKeyInfo((String) staged.getFirst(), (String) staged.getSecond());
  }

  @Override
  public final synchronized void deleteKey(KeyScope scope) throws BridgeException {
    try {
      // remove() may throw IOException without declaring it
      if (false) {
        throw (IOException) null;
      }
      // Removes the whole record, current and staged pairs together.
      keyStore.remove(KeyFunctions.storeKey(scope));
    } catch (IOException e) {
      int i = BridgeException.DEFAULT_CODE;
      throw TunnelErrors.serviceUnreachableError("key store unavailable");
    }
  }

  @Override
  public final synchronized void pruneKeys(KeyScope scope, Set keyIdsInUse) throws BridgeException {
    Intrinsics.checkNotNullParameter(keyIdsInUse, "keyIdsInUse");
    PlatformHandler state = resolveKeyState(scope);
    // No record or no staged pair leaves nothing to prune.
    if (state == null) {
      return;
    }
    Triple staged = (Triple) state.secondary;
    if (staged == null) {
      return;
    }
    // A staged pair whose key id is in keyIdsInUse is kept, and the caller gets a busy error
    // instead.
    if (keyIdsInUse.contains((String) staged.getSecond())) {
      int code = BridgeException.DEFAULT_CODE;
      throw TunnelErrors.busyError("key_in_use");
    }
    // Rewrites the record keeping only the current pair, dropping the staged one.
    Triple keyState = new Triple(KeyFunctions.storeKey(scope), (Triple) state.primary, null);
    storeKeyPair(scope, keyState);
  }

  @Override
  public final synchronized DeviceKeyInfo getKey(KeyScope scope) throws BridgeException {
    PlatformHandler state = resolveKeyState(scope);
    if (state != null) {
      Triple current = (Triple) state.primary;
      if (current != null) {
        Triple prospective;
        Triple staged = (Triple) state.secondary;
        // An existing staged pair is returned again, so each call before rotation reports the same
        // prospective key; only the first call generates and writes one.
        if (staged != null) {
          prospective = staged;
        } else {
          prospective = generateKeyPair(scope);
          Triple keyState = new Triple(KeyFunctions.storeKey(scope), current, prospective);
          storeKeyPair(scope, keyState);
        }
        return new DeviceKeyInfo((String) prospective.getFirst(), (String) prospective.getSecond());
      }
    }
    int code = BridgeException.DEFAULT_CODE;
    throw TunnelErrors.keyNotFoundError("no current key to rekey");
  }

  public final PlatformHandler resolveKeyState(
      KeyScope scope) throws BridgeException {
    Function3 logger = eventLogger;
    String owner = scope.protocol;
    Client client = keyStore;
    String storeKey = KeyFunctions.storeKey(scope);
    Triple stored;
    try {
      // A read failure is treated as lost data: a fresh current pair replaces the record, any
      // staged pair is gone, and the replacement is logged.
      stored = client.read(storeKey);
    } catch (IOException e2) {
      Triple recovered = generateKeyPair(scope);
      Triple keyState = new Triple(KeyFunctions.storeKey(scope), recovered, null);
      storeKeyPair(scope, keyState);
      logger.invoke(owner, (String) recovered.getFirst(), (String) recovered.getSecond());
      return new PlatformHandler(23, recovered, null, false);
    }
    if (stored == null) {
      return null;
    }
    String name = (String) stored.getFirst();
    Triple primary = (Triple) stored.getSecond();
    // A record filed under a different name is treated as having no current pair.
    if (!Intrinsics.areEqual(name, storeKey)) {
      primary = null;
    }
    if (primary == null || !isKeyPairValid(scope, primary)) {
      // A record with this name but no current pair is removed and reported as an empty state; a
      // foreign name or a current pair that fails validation gets a new pair instead.
      if (primary == null && Intrinsics.areEqual(name, storeKey)) {
        PlatformHandler platformHandler = new PlatformHandler(23, null, null, false);
        client.remove(storeKey);
        return platformHandler;
      }
      Triple recovered = generateKeyPair(scope);
      Triple keyState = new Triple(KeyFunctions.storeKey(scope), recovered, null);
      storeKeyPair(scope, keyState);
      logger.invoke(owner, (String) recovered.getFirst(), (String) recovered.getSecond());
      return new PlatformHandler(23, recovered, null, false);
    }
    Triple secondary = (Triple) stored.getThird();
    // An invalid staged pair is dropped without logging while the valid current pair is kept.
    if (secondary != null && !isKeyPairValid(scope, secondary)) {
      Triple keyState = new Triple(storeKey, primary, null);
      storeKeyPair(scope, keyState);
      return new PlatformHandler(23, primary, null, false);
    }
    return new PlatformHandler(23, primary, secondary, false);
  }

  public final Triple generateKeyPair(
      KeyScope scope) throws BridgeException {
    curve.getClass();
    SecureRandom random = new SecureRandom();
    byte[] priv = new byte[32];
    random.nextBytes(priv);
    // clamp as a Curve25519 private key
    priv[0] &= (byte) 248;
    priv[31] = (byte) ((priv[31] & (byte) 127) | (byte) 64);
    ScalarSource keyBytes = new ScalarSource(priv);
    CredentialRepository credentials = new CredentialRepository(keyBytes);
    byte[] priv2 = (byte[]) keyBytes.bytes;
    byte[] copyOf = Arrays.copyOf(priv2, priv2.length);
    Intrinsics.checkNotNullExpressionValue(copyOf, "getBytes(...)");
    byte[] pub = ((ScalarSource) credentials.delegate).bytes;
    priv = (byte[]) pub;
    pub = Arrays.copyOf(priv, priv.length);
    Intrinsics.checkNotNullExpressionValue(pub, "getBytes(...)");
    // Both the private and the public copy must be 32 bytes before anything is wrapped.
    if (copyOf.length != 32 || pub.length != 32) {
      throw new IllegalArgumentException("a WireGuard key is 32 bytes");
    }

    byte[] bytes = new byte[8];
    this.random.nextBytes(bytes);
    // The key id is "k-" followed by the 8 random bytes, each rendered by ValueMapper(15) and
    // joined with no separator.
    String keyId = MessageFormats.concat("k-", ArraysKt.joinToString(bytes, (CharSequence) "", "", "", -1, "...", (ValueMapper) new ValueMapper(15)));
    byte[] wrapped;
    try {
      // wrap() may throw KeystoreException without declaring it
      if (false) {
        throw (KeystoreException) null;
      }
      // The alias ties the wrapped key to this scope and key id, so decryptPrivateKey must build
      // it from the same two values to unwrap.
      wrapped = cipher.wrap(copyOf, KeyFunctions.keyAlias(scope, keyId));
    } catch (KeystoreException e) {
      int code = BridgeException.DEFAULT_CODE;
      throw TunnelErrors.serviceUnreachableError("keystore unavailable");
    } finally {
      // The plaintext copy is wiped whether wrapping succeeds or fails; any wrap failure,
      // permanent or not, surfaces as service unreachable.
      ArraysKt.fill(copyOf, (byte) 0, 0, copyOf.length);
    }
    // Pair layout: Base64 public key, key id, Base64 wrapped private key.
    return new Triple(Base642.encode(pub), keyId, Base642.encode(wrapped));
  }

  public final void storeKeyPair(KeyScope scope, Triple keyState) throws BridgeException {
    try {
      // The whole record is overwritten, so callers must pass every pair they want kept.
      keyStore.write(KeyFunctions.storeKey(scope), keyState);
    } catch (IOException e) {
      int i = BridgeException.DEFAULT_CODE;
      throw TunnelErrors.serviceUnreachableError("key store unavailable");
    }
  }

  /**
   * Returns 32 plaintext bytes that the caller must wipe. Undecodable data, a permanent keystore
   * failure or a wrong length mark the pair unusable; other keystore failures surface as service
   * unreachable.
   */
  public final byte[] decryptPrivateKey(KeyScope scope, Triple keyState) throws BridgeException, KeyUnusableException {
    byte[] v = Base642.decode((String) keyState.getThird());
    if (v == null) {
      throw new KeyUnusableException();
    }
    byte[] l;
    try {
      // unwrap() may throw KeystoreException without declaring it
      if (false) {
        throw (KeystoreException) null;
      }
      l = cipher.unwrap(v, KeyFunctions.keyAlias(scope, (String) keyState.getSecond()));
    } catch (KeystoreException e) {
      if (e.permanent) {
        throw new KeyUnusableException();
      }
      int i = BridgeException.DEFAULT_CODE;
      throw TunnelErrors.serviceUnreachableError("keystore unavailable");
    }
    if (l.length != 32) {
      throw new KeyUnusableException();
    }
    return l;
  }

  public final boolean isKeyPairValid(KeyScope scope, Triple keyState) throws BridgeException {
    byte[] priv;
    try {
      // Only an unusable pair counts as invalid; a transient keystore failure propagates as a
      // BridgeException, so resolveKeyState does not replace keys during an outage.
      priv = decryptPrivateKey(scope, keyState);
    } catch (KeyUnusableException r) {
      return false;
    }
    try {
      // The stored public key must equal the Base64 form of the key the curve derives from the
      // decrypted private key.
      return Base642.encode(curve.publicKey(priv)).equals((String) keyState.getFirst());
    } finally {
      ArraysKt.fill(priv, (byte) 0, 0, priv.length);
    }
  }
}
