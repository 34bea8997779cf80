/*
 * An exception that carries only a message; both constructors hand the message to Exception.
 */
package app.tunnel;

public final class BridgeFailure extends Exception {
    public BridgeFailure(String message) {
        super(message);
    }

    public BridgeFailure(String message, int flags) {
        super(message);
    }
}
