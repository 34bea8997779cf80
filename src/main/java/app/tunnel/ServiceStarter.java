/*
 * One-argument callback chosen by kind. Kind 0 starts the given intent as a service through the
 * plugin's context; any other kind posts the given Runnable on the plugin's main-looper handler.
 * TunnelFactory passes kind 0 to its service ports, and VpnPlugin gives kind 1 to its event
 * logger.
 */
package app.tunnel;

import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceStarter implements Function1 {
    public final int kind;
    public final VpnPlugin plugin;

    public ServiceStarter(VpnPlugin vpnPlugin, int kind) {
        this.kind = kind;
        this.plugin = vpnPlugin;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Intent intent = (Intent) obj;
                Intrinsics.checkNotNullParameter(intent, "intent");
                this.plugin.context.startService(intent);
                break;
            default:
                Runnable runnable = (Runnable) obj;
                Intrinsics.checkNotNullParameter(runnable, "task");
                this.plugin.handler.post(runnable);
                break;
        }
        return Unit.INSTANCE;
    }
}
