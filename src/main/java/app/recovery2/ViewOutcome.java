package app.recovery2;

/**
 * The answer of one recover request: the placement view the server returned (View2) or the way
 * the request failed (Failure).
 */
public interface ViewOutcome {
}
