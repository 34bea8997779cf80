package app.vpn.bridge;

/**
 * Poll result when the fetch threw instead of answering; the loop backs off as for no answer.
 */
public final class IdleState implements FetchResult {
    @Override
    public String toString() {
        return "IdleState";
    }
}
