package app.recovery2;

/** The server asked to retry later (rate limited); the scheduler waits before the next attempt. */
public final class RetryResult implements NetResult {
    /** Seconds the server asked to wait, or null when it gave none. */
    public final Integer retryAfterSeconds;

    public RetryResult() {
        this(null);
    }

    public RetryResult(Integer retryAfterSeconds) {
        this.retryAfterSeconds = retryAfterSeconds;
    }

    @Override
    public final String toString() {
        return "RetryResult";
    }
}
