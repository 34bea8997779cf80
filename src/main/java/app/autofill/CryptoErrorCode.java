/*
 * Reasons a crypto operation can fail; CryptoException carries one of these values.
 */
package app.autofill;

public enum CryptoErrorCode {
    KEY_UNAVAILABLE,
    MALFORMED_CIPHERTEXT,
    AUTHENTICATION_FAILED,
    INVALID_UTF8
}
