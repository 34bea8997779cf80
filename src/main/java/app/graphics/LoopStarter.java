/*
 * Defers session updates to the VPN service through postToWorker. Kind 0 posts the LoopAction that
 * replaces scheduler state, and any other kind posts the one that reports power state. Both share
 * this object's ref, so the controller is read when the action runs, not when it is posted.
 */
package app.graphics;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

public final class LoopStarter implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ArxXrayPlacementVpnService service;
    /**
     * Passed unchanged to each posted LoopAction, so setting its element later still reaches
     * actions that are already posted.
     */
    public final kotlin.jvm.internal.Ref.ObjectRef loop;

    public LoopStarter(ArxXrayPlacementVpnService arxXrayPlacementVpnService, kotlin.jvm.internal.Ref.ObjectRef timeoutHolder, int i) {
        this.kind = i;
        this.service = arxXrayPlacementVpnService;
        this.loop = timeoutHolder;
    }

    @Override
    public final Object invoke() {
        final int i = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        kotlin.jvm.internal.Ref.ObjectRef timeoutHolder = this.loop;
        ArxXrayPlacementVpnService arxXrayPlacementVpnService = this.service;
        switch (i) {
            case 0:
                int i2 = ArxXrayPlacementVpnService.$stable;
                arxXrayPlacementVpnService.postToWorker(new LoopAction(timeoutHolder, 2));
                return unit;
            default:
                int i3 = ArxXrayPlacementVpnService.$stable;
                arxXrayPlacementVpnService.postToWorker(new LoopAction(timeoutHolder, 3));
                return unit;
        }
    }
}
