package vpn.wireguard;

public final class KeystoreException extends Exception {
    public final boolean transientFailure;

    /**
     * This constructor always marks the failure as transient.
     */
    public KeystoreException(String str) {
        super(str, null);
        this.transientFailure = true;
    }

    public KeystoreException(String str, boolean z, Exception exc) {
        super(str, exc);
        this.transientFailure = z;
    }
}
