package app.graphics;

import libXray.DialerController;

/**
 * Hands each socket the Xray core opens to the running service, which protects it so the core's
 * own traffic bypasses the tun.
 */
public final class XrayDialerController implements DialerController {
    @Override
    public boolean protectFd(long fd) {
        CallbackAdapter callback = DialerRegistry.callback;
        // With no service registered there is nothing that could protect the socket.
        if (callback == null) {
            return false;
        }
        return (Boolean) callback.invoke((int) fd);
    }
}
