/*
 * TunnelResult with no payload, shared through the INSTANCE singleton.
 */
package app.tunnel;

public final class EmptyResult implements TunnelResult {
    public static final EmptyResult INSTANCE = new EmptyResult();
}
