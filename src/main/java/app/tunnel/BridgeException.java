package app.tunnel;

import java.util.Map;

/** A bridge error with a code, a message and optional details. */
public final class BridgeException extends Exception {
    /**
     * Read by callers right before they build an error (a leftover of the Kotlin companion's
     * initialisation); carries no code of its own.
     */
    public static final int DEFAULT_CODE = 0;

    public final String code;
    /**
     * details may be null.
     */
    public final Map details;

    public BridgeException(String code, String message, Map details) {
        super(message);
        this.code = code;
        this.details = details;
    }
}
