package app.vpn;

/**
 * A tunnel failure carrying a structured reason.
 */
public final class TunnelException extends Exception {
    public final TunnelError reason;

    public TunnelException(TunnelError reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }
}
