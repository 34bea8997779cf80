/*
 * Checked exception carrying a CryptoErrorCode; the code's name, such as KEY_UNAVAILABLE, also
 * becomes the message.
 */
package app.autofill;

public final class CryptoException extends Exception {
    public final CryptoErrorCode errorCode;

    public CryptoException(CryptoErrorCode errorCode) {
        super(errorCode.name());
        this.errorCode = errorCode;
    }
}
