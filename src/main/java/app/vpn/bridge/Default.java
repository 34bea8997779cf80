package app.vpn.bridge;

/** Outcome of applying a placement config to the tunnel: the runtime applied the new placement. */
public final class Default implements Problem {
    public static final Default INSTANCE = new Default();

    private Default() {
    }

    @Override
    public String toString() {
        return "applied";
    }
}
