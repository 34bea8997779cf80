/*
 * TunnelResult whose only state is the BridgeException held in error.
 */
package app.tunnel;

public final class FailedResult implements TunnelResult {
    public final BridgeException error;

    public FailedResult(BridgeException bridgeException) {
        this.error = bridgeException;
    }
}
