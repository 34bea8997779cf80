/*
 * TokenStatus holding a stored token that has not yet expired.
 */
package app.vpn.bridge;

public final class TokenValid implements TokenStatus {
    public final RecoveryTokenData token;

    public TokenValid(RecoveryTokenData token) {
        this.token = token;
    }
}
