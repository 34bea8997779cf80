package app.graphics;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import app.dispatch.DispatchTask;
import app.vpn.CidrAddress;
import app.vpn.ProviderAction;
import app.vpn.VpnTunnel;
import app.vpn.bridge.SessionTaskRunner;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/* Bridge between the tunnel runtime and the Android VpnService: it
 * schedules work on the service and builds the tun interface. */
public final class VpnServiceHost implements SessionTaskRunner {
    public final ArxXrayPlacementVpnService service;

    public VpnServiceHost(ArxXrayPlacementVpnService service) {
        this.service = service;
    }

    @Override
    public void execute(Function0 task) {
        int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
        service.postToWorker(task);
    }

    /**
     * If the executor rejects the task, it is dropped without notice.
     */
    @Override
    public void executeExclusive(Function0 task) {
        ArxXrayPlacementVpnService service = this.service;
        int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
        try {
            service.executor.execute(new DispatchTask(9, service, task));
        } catch (RejectedExecutionException e) {
        }
    }

    /**
     * Returns null when establish() does; VpnService.Builder does this when the app is not
     * prepared for VPN. Otherwise it wraps the tun descriptor together with this host.
     */
    public TunHandle establishTunnel(VpnTunnel spec) {
        // spec.target becomes the session name and spec.maxSize the MTU.
        VpnService.Builder builder = ((VpnService) service).new Builder().setSession((String) spec.sessionName).setMtu(spec.mtu);
        Intrinsics.checkNotNullExpressionValue(builder, "setMtu(...)");
        for (CidrAddress address : (List<CidrAddress>) spec.addresses) {
            builder.addAddress(address.address, address.prefixLength);
        }

        for (CidrAddress route : (List<CidrAddress>) spec.routes) {
            builder.addRoute(route.address, route.prefixLength);
        }

        Iterator servers = ((List) spec.dnsServers).iterator();
        while (servers.hasNext()) {
            builder.addDnsServer((String) servers.next());
        }

        // Each entry of spec.config is added as a DNS search domain.
        Iterator domains = ((Iterable) spec.bypassDns).iterator();
        while (domains.hasNext()) {
            builder.addSearchDomain((String) domains.next());
        }

        ParcelFileDescriptor descriptor = builder.establish();
        if (descriptor == null) {
            return null;
        }
        return new TunHandle(descriptor, this);
    }

    /**
     * Runs the update on the service's main handler, whatever thread calls this.
     */
    public void postUpdate() {
        ArxXrayPlacementVpnService service = this.service;
        service.mainHandler.post(new TickRunnable(service, 1));
    }

    /**
     * Sends message 11 with the merged status described as "xray". A null status is still
     * described and sent.
     */
    public void sendStatus() {
        ArxXrayPlacementVpnService service = this.service;
        VpnDriver driver = service.placement;
        if (driver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("driver");
            throw null;
        }
        service.sendToClient(11, ProviderAction.describe(driver.resolveConfig(), "xray"));
    }

    /** The runtime's name for sendStatus: pushes the current status after a tunnel change. */
    public void notifyStatus() {
        sendStatus();
    }

    /** The runtime's name for postUpdate once a tunnel stopped: lets the service leave when idle. */
    public void notifyStopped() {
        postUpdate();
    }

    /** Leaves the foreground and stops the service; commands call it when no tunnel runs. */
    public void stop() {
        postUpdate();
    }

    /** The name the broker stop uses for postUpdate when no tunnel was up. */
    public void notifyIdle() {
        postUpdate();
    }
}
