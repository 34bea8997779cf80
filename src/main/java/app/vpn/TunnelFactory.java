package app.vpn;

import app.core.EventSink;

/**
 * Creates a tunnel; failures are reported as {@link TunnelException}.
 */
public interface TunnelFactory {
    TunnelHandle create(String configText, int tunFd, String interfaceName, EventSink eventSink) throws TunnelException;
}
