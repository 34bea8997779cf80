package app.crypto;

import java.security.GeneralSecurityException;

/**
 * Raised when an authentication tag does not verify — i.e. the data was
 * corrupted or tampered with, or the wrong key was supplied.
 */
public final class AuthTagException extends GeneralSecurityException {
    /**
     * Handlers that catch GeneralSecurityException also catch this unless they test for it first.
     */
    public AuthTagException(String message) {
        super(message);
    }
}
