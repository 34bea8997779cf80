/*
 * An exception whose message is the error code itself, also kept in code.
 */
package app.vpn;

public final class ErrorCodeException extends Exception {
    public final String code;

    public ErrorCodeException(String code) {
        super(code);
        this.code = code;
    }
}
