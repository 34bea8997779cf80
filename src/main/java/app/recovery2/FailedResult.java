package app.recovery2;

/** The recover request failed: no answer (network error) or an answer the engine cannot use. */
public final class FailedResult implements NetResult {
    public FailedResult() {
    }

    @Override
    public final String toString() {
        return "FailedResult";
    }
}
