package app.vpn.bridge;

/**
 * Recovery result when recovery was allowed but the machine started nothing (an attempt is in
 * flight, the backoff has not passed or the daily cap is reached).
 */
public final class NotStartedResult implements RecoveryResult {
    public static final NotStartedResult INSTANCE = new NotStartedResult();

    private NotStartedResult() {
    }

    @Override
    public String toString() {
        return "NotStarted";
    }
}
