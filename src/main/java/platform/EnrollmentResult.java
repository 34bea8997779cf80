package platform;

/**
 * The result of enrolling this installation with a VPN server: the server and account ids that
 * form the key scope, and the recovery token with its expiry (both null when none was issued).
 */
public final class EnrollmentResult {
    public final String serverId;
    public final String accountId;
    public final String recoveryToken;
    public final Long recoveryTokenExpiresAtMs;

    public EnrollmentResult(String serverId, String accountId, String recoveryToken, Long recoveryTokenExpiresAtMs) {
        this.serverId = serverId;
        this.accountId = accountId;
        this.recoveryToken = recoveryToken;
        this.recoveryTokenExpiresAtMs = recoveryTokenExpiresAtMs;
    }

    /** Holds a token, so nothing of it is printed. */
    @Override
    public String toString() {
        return "EnrollmentResult(<redacted>)";
    }
}
