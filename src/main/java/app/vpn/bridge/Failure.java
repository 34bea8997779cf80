package app.vpn.bridge;

/** Outcome of applying a placement config to the tunnel: the placement is older than the one the runtime runs (stale_generation). */
public final class Failure implements Problem {
    public static final Failure INSTANCE = new Failure();

    private Failure() {
    }

    @Override
    public String toString() {
        return "stale_generation";
    }
}
