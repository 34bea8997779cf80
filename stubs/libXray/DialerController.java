package libXray;

/**
 * Stands in for libXray's dialer-controller callback (the Xray core library, a gomobile AAR that no
 * registry serves): the core hands it each socket it opens, so the app can keep that socket out of
 * its own tunnel.
 */
public interface DialerController {
    /** Protects the socket with the given descriptor; false when it could not be protected. */
    boolean protectFd(long fd);
}
