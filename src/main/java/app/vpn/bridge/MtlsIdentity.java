package app.vpn.bridge;

/**
 * The client identity for the placement API's mTLS: the certificate chain and private key as PEM
 * (PKCS#1, PKCS#8 or SEC1 keys), plus the session secret stored beside them.
 */
public final class MtlsIdentity {
    public final String certificatePem;
    public final String privateKeyPem;
    public final String secret;

    public MtlsIdentity(String certificatePem, String privateKeyPem, String secret) {
        this.certificatePem = certificatePem;
        this.privateKeyPem = privateKeyPem;
        this.secret = secret;
    }

    /** The fields hold key material, so none are printed. */
    @Override
    public String toString() {
        return "MtlsIdentity(<redacted>)";
    }
}
