/*
 * Three owner values, in ordinal order THIS_SERVICE, XRAY_SERVICE, NOBODY.
 */
package app.tunnel;

public enum TunnelOwner {
    THIS_SERVICE,
    XRAY_SERVICE,
    NOBODY;

    private TunnelOwner() {
    }
}
