/*
 * Plain enum of tunnel operation kinds, with no fields or behavior.
 */
package app.tunnel;

public enum TunnelOperation {
    CONNECT,
    APPLY,
    RECOVERY,
}
