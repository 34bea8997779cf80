/*
 * Checked exception for a configuration failure that also keeps its message in a public field.
 */
package app.graphics;

public final class VpnConfigException extends Exception {
    public final String message;

    public VpnConfigException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * flags is ignored.
     */
    public VpnConfigException(String message, int flags) {
        super(message);
        this.message = message;
    }
}
