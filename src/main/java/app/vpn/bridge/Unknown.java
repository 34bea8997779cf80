package app.vpn.bridge;

/** Outcome of applying a placement config to the tunnel: the runtime gave no answer. */
public final class Unknown implements Problem {
    public static final Unknown INSTANCE = new Unknown();

    private Unknown() {
    }

    @Override
    public String toString() {
        return "unknown";
    }
}
