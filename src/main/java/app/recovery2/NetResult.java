package app.recovery2;

/**
 * What the recovery engine does with a recover answer: apply it, adopt and retry, hand over to the
 * app, report not placed, or revoke.
 */
public interface NetResult {
}
