/*
 * The two reasons a NeedsAppAction carries: token unauthorized or unexpected answer.
 */
package app.recovery2;

public enum AppNeedReason {
    TOKEN_UNAUTHORIZED,
    UNEXPECTED_ANSWER
}
