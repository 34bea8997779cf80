package app.recovery2;

/**
 * A recovery request waiting to run (Waiting), kept by the state machine until the scheduler
 * takes it.
 */
public interface RecoveryPending {
}
