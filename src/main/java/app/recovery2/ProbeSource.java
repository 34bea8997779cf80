package app.recovery2;

/**
 * Where the recovery controller takes the connectivity probe results from; the Xray runtime's
 * ProbeScheduler is the one source, and the controller drains its results under its lock.
 */
public interface ProbeSource {
}
