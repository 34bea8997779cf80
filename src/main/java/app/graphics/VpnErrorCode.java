/*
 * Failure reasons carried by VpnException's errorCode.
 */
package app.graphics;

public enum VpnErrorCode {
    TUN_ESTABLISH_FAILED,
    CORE_START_FAILED,
    ENGINE_UNAVAILABLE
}
