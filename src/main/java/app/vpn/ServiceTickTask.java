package app.vpn;

import android.util.Log;

import app.vpn.bridge.BridgeController;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;

/**
 * The WireGuard service's periodic tick (kind 0): the bridge loop evaluates the recovery session,
 * polls when due, and the next tick is scheduled after the delay it returns. A failed tick is
 * logged and ends the chain until the next scheduleAfter.
 */
public final class ServiceTickTask implements Runnable {
    public final ArxPlacementVpnService service;
    public final int kind;

    public ServiceTickTask(ArxPlacementVpnService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            BridgeController loop = this.service.loop;
            if (loop != null) {
                this.service.scheduleAfter(loop.tick());
            }
        } catch (RuntimeException e) {
            Log.w("ArxPlacementVpnService", "tick failed", e);
        }
    }
}
