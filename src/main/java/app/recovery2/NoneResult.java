package app.recovery2;

/** The server's view matches the running tunnel: nothing to change. */
public final class NoneResult implements NetResult {
    public static final NoneResult INSTANCE = new NoneResult();

    private NoneResult() {
    }

    @Override
    public final String toString() {
        return "NoneResult";
    }
}
