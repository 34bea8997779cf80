package app.vpn.bridge;

import kotlin.jvm.functions.Function0;

/**
 * A BridgeController reference handed to its placement fetcher (kind 0) and its poll scheduler
 * (kind 1); invoke() gives the controller's current recovery session, null when there is none.
 */
public final class ControllerRef implements Function0 {
    public final BridgeController controller;
    public final int kind;

    public ControllerRef(BridgeController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return this.controller.session;
    }
}
