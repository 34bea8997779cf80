package app.transport;

public final class ResultSink implements t9.g_2 {
    public final int variant;

    public ResultSink(final int variant) {
        this.variant = variant;
    }

    private final void clearState() {
    }

    private final void releaseResources() {
    }

    private final void acceptPending(Object callback) {
    }

    private final void discardPending(Object value) {
    }

    @Override
    public final void endOfStream() {
        // No variant has a case here, so endOfStream does nothing.
        switch (this.variant) {
        }
    }

    @Override
    public final void error(String code, String message, Object details) {
        switch (this.variant) {
            default: {
                // Every variant lands in default; only the code argument is checked, message and
                // details are never read.
                S9.k_2.e(code, "code");
            }
        }
    }

    @Override
    public final void success(Object value) {
        switch (this.variant) {
        }
    }
}
