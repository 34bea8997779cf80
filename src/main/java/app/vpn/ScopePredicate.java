package app.vpn;

/**
 * The clock the WireGuard service hands to its BridgeController (kind 0: the wall clock), so the
 * bridge, its pollers and the recovery engine it builds read one time source.
 */
public final class ScopePredicate extends runtime.Clock {
    public ScopePredicate(int kind) {
        super(null, kind);
    }
}
