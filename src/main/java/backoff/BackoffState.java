package backoff;

/**
 * The placement fetcher's record of failed control-plane exchanges for the active owner: the last
 * error, how many failed in a row, when the next exchange is due, and whether one is being
 * handled now. BridgeController clears it when the owner changes.
 */
public final class BackoffState {
    public String lastError;
    public int attempts;
    public long nextAttemptAtMs;
    public boolean inFlight;
}
