package app.vpn;

import kotlin.jvm.functions.Function1;

/**
 * Creates a tunnel; failures are reported as {@link TunnelException}. protect is called with each
 * socket the tunnel opens, so it can be kept outside the VPN; the result handle reads its stats.
 */
public interface TunnelFactory {
    WgConfigLoader create(String interfaceName, int tunFd, String configText, Function1 protect) throws TunnelException;
}
