package app.recovery2;

/** The server refused the tunnel's client key: make a new key and try once more. */
public final class RegenerateKeyAction implements NetResult {
    public static final RegenerateKeyAction INSTANCE = new RegenerateKeyAction();

    private RegenerateKeyAction() {
    }

    @Override
    public final String toString() {
        return "RegenerateKeyAction";
    }
}
