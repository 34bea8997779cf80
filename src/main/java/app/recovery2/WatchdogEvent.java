package app.recovery2;

/**
 * An input to the RecoveryStateMachine: a probe result, a restore, a revoke or an adopted
 * placement view.
 */
public interface WatchdogEvent {
}
