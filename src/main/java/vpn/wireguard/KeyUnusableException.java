package vpn.wireguard;

/**
 * A stored private key that cannot be used: undecodable, rejected by the keystore, or of the wrong
 * length. WireGuardKeyManager treats such a pair as invalid and replaces it.
 */
public final class KeyUnusableException extends Exception {
    public KeyUnusableException() {
        super("wireguard private key unusable");
    }
}
