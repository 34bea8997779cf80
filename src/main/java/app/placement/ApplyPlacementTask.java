package app.placement;

import app.pip.PipController;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.VpnTunnelBridge;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred applyPlacement step: when its slot is claimed, hands the checked placement view, the
 * optional key scope and the account-switch flag to the bridge's controller as an apply command;
 * done gets the controller's answer.
 */
public final class ApplyPlacementTask implements Function1 {
    public final VpnTunnelBridge bridge;
    public final PlacementState view;
    public final KeyScope scope;
    public final boolean allowAccountSwitch;

    public ApplyPlacementTask(VpnTunnelBridge bridge, PlacementState view, KeyScope scope, boolean allowAccountSwitch) {
        this.bridge = bridge;
        this.view = view;
        this.scope = scope;
        this.allowAccountSwitch = allowAccountSwitch;
    }

    @Override
    public final Object invoke(Object obj) {
        Function1 done = (Function1) obj;
        Intrinsics.checkNotNullParameter(done, "done");
        this.bridge.controller.sendCommand(new PipController(this.view, this.scope, this.allowAccountSwitch), done);
        return Unit.INSTANCE;
    }
}
