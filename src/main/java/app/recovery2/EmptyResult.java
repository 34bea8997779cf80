package app.recovery2;

/** No answer reached us: the recover request failed before the server answered (a network error). */
public final class EmptyResult implements ViewOutcome {
    public static final EmptyResult INSTANCE = new EmptyResult();

    private EmptyResult() {
    }

    @Override
    public final String toString() {
        return "EmptyResult";
    }
}
