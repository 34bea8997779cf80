package app.vpn.bridge;

/** What the poll loop reports: NextPollAt, PollCompleted or RecoveryUpdate. */
public interface PollSignal {
}
