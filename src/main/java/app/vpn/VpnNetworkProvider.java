package app.vpn;

import app.dispatch.TaskDispatcher;
import app.recovery2.RecoveryStateSource;
import app.tunnel.Client;
import app.tunnel.Snapshot;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.VpnPlacementHost;
import app.vpn2.NetworkMonitor;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;

import flutter.platform.ui.PlatformHandler;

import kotlin.jvm.internal.Intrinsics;

/**
 * The WireGuard service as the recovery sees its network (the monitor's snapshot of the
 * underlying network) and as the poll scheduler gets its control-plane clients (each over the
 * session's mTLS identity).
 */
public final class VpnNetworkProvider implements RecoveryStateSource, VpnPlacementHost {
    public final ArxPlacementVpnService service;

    public VpnNetworkProvider(ArxPlacementVpnService service) {
        this.service = service;
    }

    /** Null until the monitor saw a change; reading before onCreate set the monitor throws. */
    @Override
    public Snapshot currentState() {
        NetworkMonitor networkMonitor = this.service.networkMonitor;
        if (networkMonitor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
            throw null;
        }
        return networkMonitor.currentSnapshot();
    }

    /** The transport takes its SSLSocketFactory from the service's mtlsFactory (TaskDispatcher 5). */
    @Override
    public Client createClient(ControlSession session) {
        return new Client(new PlatformHandler(new TaskDispatcher(5, this.service, session), null, 6));
    }
}
