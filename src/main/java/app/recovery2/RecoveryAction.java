package app.recovery2;

/**
 * One action of a watchdog pass: Notify, DirectRecover, or the singletons ReassertAction,
 * PollAction and NoopAction.
 */
public interface RecoveryAction {
}
