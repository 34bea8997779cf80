package app.vpn.bridge;

/** Outcome of applying a placement config to the tunnel: the runtime already runs this placement, nothing changed. */
public final class Success implements Problem {
    public static final Success INSTANCE = new Success();

    private Success() {
    }

    @Override
    public String toString() {
        return "unchanged";
    }
}
