/*
 * Immutable holder of four millisecond values plus fixed constants that are identical for every
 * instance. equals compares only the four fields, while hashCode and toString also fold in the
 * constants; because the constants never differ, equal instances still hash alike.
 * RecoveryStateMachine.suspectSince reads suspectAfterMs for the WIREGUARD engine.
 */
package app.recovery2;

import app.media.MediaHelpers;

/** Timing thresholds used by the recovery watchdog. */
public final class WatchdogThresholds {
    public static final int UNSET = 0;

    public final long suspectAfterMs;
    public final long staleAfterMs;
    public final long directRecoveryAfterMs;
    public final long parkAfterMs;

    /**
     * The numbers 45_000, 3 and 120_000 also appear as literals in RecoveryStateMachine, which
     * does not read these constants, so changing them here does not change its behaviour.
     */
    private static final long NETWORK_VALIDATED_MIN_MS = 45_000L;
    private static final long AWAKE_MIN_MS = 45_000L;
    private static final int XRAY_FAILURE_COUNT = 3;
    private static final long XRAY_FAILURE_SPAN_MS = 120_000L;
    private static final long XRAY_PROBE_INTERVAL_MS = 30_000L;

    static {
        // Runs once when the class initializes, before any instance exists; reading DEFAULT forces
        // RecoveryPolicyConfig to initialize first.
        MediaHelpers.convertRetryPolicy(RecoveryPolicyConfig.DEFAULT);
    }

    /**
     * Values are stored as given, with no range or ordering checks.
     */
    public WatchdogThresholds(long suspectAfterMs,
                              long staleAfterMs,
                              long directRecoveryAfterMs,
                              long parkAfterMs) {
        this.suspectAfterMs = suspectAfterMs;
        this.staleAfterMs = staleAfterMs;
        this.directRecoveryAfterMs = directRecoveryAfterMs;
        this.parkAfterMs = parkAfterMs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof WatchdogThresholds) {
            WatchdogThresholds other = (WatchdogThresholds) o;
            if (suspectAfterMs == other.suspectAfterMs
                    && staleAfterMs == other.staleAfterMs
                    && directRecoveryAfterMs == other.directRecoveryAfterMs
                    && parkAfterMs == other.parkAfterMs) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(suspectAfterMs);
        result = result * 31 + Long.hashCode(staleAfterMs);
        result = result * 31 + Long.hashCode(directRecoveryAfterMs);
        result = result * 31 + Long.hashCode(parkAfterMs);
        result = result * 31 + Long.hashCode(NETWORK_VALIDATED_MIN_MS);
        result = result * 31 + Long.hashCode(AWAKE_MIN_MS);
        result = result * 31 + Integer.hashCode(XRAY_FAILURE_COUNT);
        result = result * 31 + Long.hashCode(XRAY_FAILURE_SPAN_MS);
        return Long.hashCode(XRAY_PROBE_INTERVAL_MS) + result * 31;
    }

    @Override
    public String toString() {
        // The constants are printed as literal text, so this string must be edited by hand if they
        // change.
        return "WatchdogThresholds(suspectAfterMs=" + suspectAfterMs
                + ", staleAfterMs=" + staleAfterMs
                + ", directRecoveryAfterMs=" + directRecoveryAfterMs
                + ", parkAfterMs=" + parkAfterMs
                + ", networkValidatedMinMs=45000, awakeMinMs=45000, xrayFailureCount=3, xrayFailureSpanMs=120000, xrayProbeIntervalMs=30000)";
    }
}
