package recovery;

/**
 * The bridge's answer to a recovery request that was allowed but started nothing: an attempt is
 * in flight, the backoff has not passed, or the daily cap is reached.
 */
public final class DecisionNone {
    public static final DecisionNone INSTANCE = new DecisionNone();

    private DecisionNone() {
    }

    @Override
    public String toString() {
        return "DecisionNone";
    }
}
