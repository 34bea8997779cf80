package app.recovery2;

/** The server asked to retry later (rate limited); the scheduler waits before the next attempt. */
public final class RetryResult implements NetResult {
    public RetryResult() {
    }

    @Override
    public final String toString() {
        return "RetryResult";
    }
}
