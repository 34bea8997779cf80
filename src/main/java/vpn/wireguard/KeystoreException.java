package vpn.wireguard;

public final class KeystoreException extends Exception {
    /** True when the keystore can never open the blob again (key gone, authentication failed, blob too short). */
    public final boolean permanent;

    /**
     * This constructor always marks the failure as permanent.
     */
    public KeystoreException(String str) {
        super(str, null);
        this.permanent = true;
    }

    public KeystoreException(String str, boolean z, Exception exc) {
        super(str, exc);
        this.permanent = z;
    }
}
