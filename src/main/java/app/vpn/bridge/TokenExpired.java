/*
 * TokenStatus for a stored token whose expiry is not after now.
 */
package app.vpn.bridge;

public final class TokenExpired implements TokenStatus {
    public final long expiredAtMs;

    public TokenExpired(long expiredAtMs) {
        this.expiredAtMs = expiredAtMs;
    }
}
