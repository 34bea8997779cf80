package dispatch;

import app.recovery.KeyRegenerator;
import app.tunnel.BridgeException;
import app.tunnel.KeyScope;

import vpn.wireguard.WireGuardKeyManager;

/**
 * Kind 10: the recovery's key regeneration over the WireGuard key manager. It stages the scope's
 * next key pair (the same pair until it is promoted or pruned) and returns its public key, which
 * the recovery request sends as client_pubkey.
 */
public final class NativeTransport implements KeyRegenerator {
    public final Object delegate;
    public final int kind;

    public NativeTransport(Object delegate, int kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public String regenerateKey(KeyScope keyScope) throws BridgeException {
        return ((WireGuardKeyManager) delegate).getKey(keyScope).publicKey;
    }
}
