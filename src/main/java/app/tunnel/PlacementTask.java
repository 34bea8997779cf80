/*
 * Deferred placement step. It captures the id, label, key scope and placement state, and when
 * invoked with a completion callback packs them into a PlacementRequest for the bridge
 * controller's prepareVpn, passing the callback along unchanged. It returns Unit and leaves the
 * outcome to that callback.
 */
package app.tunnel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.vpn.PlacementRequest;

public final class PlacementTask implements Function1 {
    public final VpnTunnelBridge bridge;
    public final String id;
    public final String label;
    public final KeyScope scope;
    public final PlacementState state;

    public PlacementTask(VpnTunnelBridge vpnTunnelBridge, String id, String label, KeyScope keyScope, PlacementState placementState) {
        this.bridge = vpnTunnelBridge;
        this.id = id;
        this.label = label;
        this.scope = keyScope;
        this.state = placementState;
    }

    @Override
    public final Object invoke(Object obj) {
        Function1 done = (Function1) obj;
        Intrinsics.checkNotNullParameter(done, "done");
        PlacementTask placementTask = this;
        placementTask.bridge.controller.prepareVpn(new PlacementRequest(placementTask.id, placementTask.label, placementTask.scope, placementTask.state), done);
        return Unit.INSTANCE;
    }
}
