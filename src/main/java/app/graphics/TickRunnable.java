/*
 * A Runnable for the VPN service whose opcode selects its job. Opcode 0 runs one tick, which polls
 * the placement driver while the runtime is connected and passes the poll result to scheduleAfter.
 * Any other opcode stops the foreground state and then the service.
 */
package app.graphics;

import android.util.Log;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import kotlin.jvm.internal.Intrinsics;

public final class TickRunnable implements Runnable {
    public final int opcode;
    public final ArxXrayPlacementVpnService service;

    public TickRunnable(ArxXrayPlacementVpnService service, int opcode) {
        this.opcode = opcode;
        this.service = service;
    }

    @Override
    public void run() {
        ArxXrayPlacementVpnService service = this.service;

        switch (this.opcode) {
            case 0: {
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                try {
                    // runtime and placement are late-initialised; reading either before it is set
                    // throws UninitializedPropertyAccessException, which the catch below logs as a
                    // warning.
                    XrayVpnController runtime = service.runtime;
                    if (runtime == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("runtime");
                        throw null;
                    }

                    // When the runtime is not connected, the tick ends without calling
                    // scheduleAfter.
                    if (runtime.isConnected()) {
                        VpnDriver driver = service.placement;
                        if (driver == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("driver");
                            throw null;
                        }

                        service.scheduleAfter(driver.poll());
                    }
                } catch (Exception exception) {
                    Log.w("ArxXrayPlacementService", "tick failed", exception);
                }

                return;
            }
            default: {
                // Flag 1 is Android's STOP_FOREGROUND_REMOVE, so the foreground notification is
                // removed before the service stops itself.
                service.stopForeground(1);
                service.stopSelf();
                return;
            }
        }
    }
}
