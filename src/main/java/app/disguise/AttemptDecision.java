/*
 * Names the three outcomes for a pending attempt: wait, proceed or cancel.
 */
package app.disguise;

public enum AttemptDecision {
    WAIT, PROCEED, CANCEL,
}
