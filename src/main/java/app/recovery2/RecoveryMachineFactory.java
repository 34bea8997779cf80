/*
 * Builds a WatchdogNotificationContent from the given route and phase, passing false for all three
 * boolean arguments.
 */
package app.recovery2;

import app.tunnel.TunnelRoute;

public final class RecoveryMachineFactory {
    public static WatchdogNotificationContent create(
            TunnelRoute tunnelRoute, RecoveryPhase recoveryPhase) {
        return new WatchdogNotificationContent(
                tunnelRoute,
                recoveryPhase,
                false,
                false,
                false);
    }
}
