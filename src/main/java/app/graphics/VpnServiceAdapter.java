/*
 * Exposes the VPN service to the recovery and bridge layers: currentState returns the network
 * monitor's snapshot, and createClient builds a Client for a control session.
 */
package app.graphics;

import app.dispatch.TaskDispatcher;

import app.recovery2.RecoveryStateSource;

import app.tunnel.Client;
import app.tunnel.Snapshot;

import app.vpn.bridge.ControlSession;
import app.vpn.bridge.VpnPlacementHost;

import app.vpn2.NetworkMonitor;

import flutter.platform.ui.PlatformHandler;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

public final class VpnServiceAdapter implements RecoveryStateSource, VpnPlacementHost {
    public final ArxXrayPlacementVpnService service;

    public VpnServiceAdapter(ArxXrayPlacementVpnService arxXrayPlacementVpnService) {
        this.service = arxXrayPlacementVpnService;
    }

    @Override // app.recovery2.RecoveryStateSource
    public Snapshot currentState() {
        NetworkMonitor networkMonitor = this.service.networkMonitor;
        // networkMonitor must be set on the service before currentState is called; otherwise this
        // throws UninitializedPropertyAccessException.
        if (networkMonitor == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
            throw null;
        }
        return networkMonitor.currentSnapshot();
    }

    @Override // app.vpn.bridge.VpnPlacementHost
    public Client createClient(ControlSession session) {
        int i = ArxXrayPlacementVpnService.$stable;
        // Each call builds a new Client around a fresh TaskDispatcher that holds the service and
        // the given session, so clients for different sessions share no dispatcher.
        return new Client(new PlatformHandler(new TaskDispatcher(7, this.service, session), null, 6));
    }
}
