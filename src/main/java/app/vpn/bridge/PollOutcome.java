package app.vpn.bridge;

/** Outcome of one poll, carried by PollCompleted. */
public interface PollOutcome {
}
