package app.vpn.bridge;

/**
 * Recovery result for a request still waiting on a started attempt when the bridge was reset.
 */
public final class CancelledResult implements RecoveryResult {
    public static final CancelledResult INSTANCE = new CancelledResult();

    private CancelledResult() {
    }

    @Override
    public String toString() {
        return "Cancelled";
    }
}
