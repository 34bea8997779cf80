/*
 * Grant states a verdict can carry: none, active or revoked.
 */
package app.recovery2;

public enum GrantState {
    NONE,
    ACTIVE,
    REVOKED;

    GrantState() {
    }
}
