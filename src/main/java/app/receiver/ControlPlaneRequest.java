package app.receiver;

/**
 * The control-plane settings the Dart side gives with setControlPlane, checked by the VPN bridge:
 * the https origin, the installation's identity and token, the optional recovery token with its
 * expiry, and the mTLS client identity (PEM certificate, PEM key, secret).
 */
public final class ControlPlaneRequest {
    public final String baseUrl;
    public final String userAgent;
    public final String publicAddress;
    public final String installationToken;
    public final String installationTokenHash;
    public final String recoveryToken;
    public final Long recoveryTokenExpiresAtEpochMs;
    public final String certPem;
    public final String keyPem;
    public final String secret;

    public ControlPlaneRequest(String baseUrl, String userAgent, String publicAddress, String installationToken,
                               String installationTokenHash, String recoveryToken, Long recoveryTokenExpiresAtEpochMs,
                               String certPem, String keyPem, String secret) {
        this.baseUrl = baseUrl;
        this.userAgent = userAgent;
        this.publicAddress = publicAddress;
        this.installationToken = installationToken;
        this.installationTokenHash = installationTokenHash;
        this.recoveryToken = recoveryToken;
        this.recoveryTokenExpiresAtEpochMs = recoveryTokenExpiresAtEpochMs;
        this.certPem = certPem;
        this.keyPem = keyPem;
        this.secret = secret;
    }

    @Override
    public final String toString() {
        // The tokens, the key and the secret stay out of logs.
        return "ControlPlaneRequest(baseUrl=" + baseUrl + ", publicAddress=" + publicAddress + ")";
    }
}
