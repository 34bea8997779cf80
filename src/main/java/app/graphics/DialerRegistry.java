package app.graphics;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import libXray.LibXray;

public final class DialerRegistry {
    public static final DialerRegistry INSTANCE = new DialerRegistry();

    public static final XrayDialerController dialerController = new XrayDialerController();

    public static ArxXrayPlacementVpnService service = null;
    public static volatile boolean registered = false;
    public static volatile CallbackAdapter callback = null;

    /**
     * Register the dialer controller with libxray.
     * Thread-safe: uses synchronized to ensure single registration.
     */
    public final synchronized void ensureRegistered() {
        // registered is set only after the call returns, so if registration throws, the next call
        // tries again.
        if (registered) {
            return; // Already registered, skip
        }
        LibXray.registerDialerController(dialerController);
        registered = true;
    }
}
