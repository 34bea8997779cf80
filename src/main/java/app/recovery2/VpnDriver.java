package app.recovery2;

/**
 * Scheduler outcome while an attempt is still in flight: nothing new starts and nothing is
 * published; the pending attempt's answer drives the next step.
 */
public final class VpnDriver implements RecoveryOutcome {
    public static final VpnDriver INSTANCE = new VpnDriver();

    private VpnDriver() {
    }

    @Override
    public final String toString() {
        return "InFlight";
    }
}
