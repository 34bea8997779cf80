package app.recovery2;

/**
 * What the recovery scheduler decides for one request: start an attempt (StartOutcome), wait until
 * a time (WaitOutcome), give up for the episode (ExhaustedOutcome) or stay blocked (BlockedOutcome).
 */
public interface RecoveryOutcome {
}
