package app.vpn;

import app.tunnel.VpnNotifications;
import app.recovery2.WatchdogNotificationContent;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Callbacks of the WireGuard service. Kind 0 (the bridge loop's notifier, label and watchdog
 * content) rebuilds the foreground notification at once; kind 1 (the power monitor's wake) is
 * queued on the service's scheduler thread, so it never overlaps the service's own actions: it
 * resets the poll backoff and ticks the loop at once.
 */
public final class PlacementActionHandler implements Function0, Function2 {
    public final ArxPlacementVpnService service;
    public final int kind;

    public PlacementActionHandler(ArxPlacementVpnService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        service.post(new ServiceActionTask(service, 1));
        service.scheduleAfter(0L);
        return Unit.INSTANCE;
    }

    @Override
    public Object invoke(Object first, Object second) {
        if (kind != 0) {
            return invoke();
        }
        // The recovery session's watchdog verdict for the tunnel's label: the foreground
        // notification is rebuilt with its content.
        ((VpnNotifications) service.notificationProvider.getValue()).show((String) first, (WatchdogNotificationContent) second);
        return Unit.INSTANCE;
    }
}
