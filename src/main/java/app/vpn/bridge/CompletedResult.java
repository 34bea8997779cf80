package app.vpn.bridge;

/**
 * Recovery result for a started attempt once it has ended; its outcome went out as a recovery
 * event and shows in the next status.
 */
public final class CompletedResult implements RecoveryResult {
    public static final CompletedResult INSTANCE = new CompletedResult();

    private CompletedResult() {
    }

    @Override
    public String toString() {
        return "Completed";
    }
}
