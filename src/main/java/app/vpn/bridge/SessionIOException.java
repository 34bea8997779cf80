/*
 * An IOException that keeps both a message and its underlying cause.
 */
package app.vpn.bridge;

import java.io.IOException;

public final class SessionIOException extends IOException {
    public SessionIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
