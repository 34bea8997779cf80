/*
 * Single-constant enum holding only KEY_UNAVAILABLE, a name it shares with CryptoErrorCode.
 */
package app.autofill;

public enum KeyAvailability {
    KEY_UNAVAILABLE
}
