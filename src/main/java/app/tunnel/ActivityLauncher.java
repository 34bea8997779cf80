/*
 * Two-argument callback whose behaviour depends on kind. Kind 0 launches an intent for a result
 * through the plugin's current activity; any other kind posts a Runnable on the plugin's handler
 * after a delay in milliseconds.
 */
package app.tunnel;

import android.app.Activity;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityLauncher implements Function2 {
    public final int kind;
    public final VpnPlugin plugin;

    public ActivityLauncher(VpnPlugin vpnPlugin, int kind) {
        this.kind = kind;
        this.plugin = vpnPlugin;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Intent intent = (Intent) obj;
                Function1 callback = (Function1) obj2;
                Intrinsics.checkNotNullParameter(intent, "intent");
                Intrinsics.checkNotNullParameter(callback, "callback");
                VpnPlugin vpnPlugin = this.plugin;
                Activity activity = vpnPlugin.activity;
                // With no attached activity nothing can be launched, so the callback gets false at
                // once instead of waiting for a result.
                if (activity == null) {
                    callback.invoke(Boolean.FALSE);
                    break;
                } else {
                    // There is only one slot, so a second launch before the first result arrives
                    // replaces the earlier callback.
                    vpnPlugin.pendingCallback = callback;
                    activity.startActivityForResult(intent, 22096);
                    break;
                }
            default:
                long delayMs = ((Long) obj).longValue();
                Runnable task = (Runnable) obj2;
                Intrinsics.checkNotNullParameter(task, "task");
                this.plugin.handler.postDelayed(task, delayMs);
                break;
        }
        return Unit.INSTANCE;
    }
}
