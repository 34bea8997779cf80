/*
 * Recovery token value with its expiry in epoch milliseconds; toString prints only the expiry,
 * leaving the value out.
 */
package app.vpn.bridge;

public final class RecoveryTokenData {
    public final String value;
    public final long expiresAtEpochMs;

    public RecoveryTokenData(String value, long expiresAtEpochMs) {
        this.value = value;
        this.expiresAtEpochMs = expiresAtEpochMs;
    }

    @Override
    public final String toString() {
        return "RecoveryTokenData(expiresAtEpochMs=" + expiresAtEpochMs + ")";
    }
}
