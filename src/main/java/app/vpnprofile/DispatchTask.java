/*
 * Packs a payload and an integer kind into a no-argument Function0. Its invoke casts the payload
 * to the type that kind expects, performs one action, and returns a Boolean, an object or Unit.
 * PlacementProfileStore uses kind 0 to delete a given file and kind 1 to delete its profile file,
 * passing the task to runLocked so the deletion happens under its locks. Each kind must be paired
 * with a payload of the matching type; a mismatch fails with ClassCastException inside invoke.
 */
package app.vpnprofile;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.webkit.WebView;

import app.dispatch.ActivityEngineHolder;
import app.dispatch.StateHolder;
import app.graphics.VpnException;
import app.transport.FlutterEngineHolder2;
import app.transport.NexoNotificationManager;
import app.transport.TransportScheduler;

import com.landevan.pro.MainActivity;
import com.landevan.pro.miniapps.MiniAppDevicePlugin;
import com.landevan.pro.miniapps.MiniAppPlugin;

import java.io.File;

// Runs one of several small actions, chosen by kind, on the payload.
public final class DispatchTask implements Function0 {
    public final int kind;
    public final Object payload;

    public DispatchTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        // Kinds that are not listed, such as 4 to 9, fall to default, which reads the payload as
        // an ActivityEngineHolder.
        switch (this.kind) {
            case 0:
                // The result is File.delete's flag: false when the file is absent or could not be
                // removed, with no exception for a missing file.
                return Boolean.valueOf(((File) this.payload).delete());
            case 1: {
                // Only the profile JSON is deleted; the placement-profile.lock file used by
                // runLocked stays.
                File file = new File(((PlacementProfileStore) this.payload).directory, "placement-profile.json");
                return Boolean.valueOf(file.delete());
            }
            case 2: {
                PowerManager powerManager = (PowerManager) this.payload;
                // A null PowerManager counts as interactive, so the result is true.
                return Boolean.valueOf(powerManager == null || powerManager.isInteractive());
            }
            case 3:
                return (VpnException) this.payload;
            case 10:
                ((Function0) this.payload).invoke();
                return Unit.INSTANCE;
            case 14: {
                MainActivity mainActivity = (MainActivity) this.payload;
                return new FlutterEngineHolder2(mainActivity, mainActivity.engineSetupHelper);
            }
            case 16:
                ((StateHolder) this.payload).syncNightMode();
                return Unit.INSTANCE;
            case 22:
                return MiniAppDevicePlugin.currentActivity((MiniAppDevicePlugin) this.payload);
            case 23:
                return MiniAppPlugin.currentView((MiniAppPlugin) this.payload);
            case 24:
                ((WebView) this.payload).destroy();
                return Unit.INSTANCE;
            case 28: {
                NexoNotificationManager notificationManager = (NexoNotificationManager) this.payload;
                return new TransportScheduler(notificationManager);
            }
            default: {
                Context context = (Application) ((ActivityEngineHolder) this.payload).application;
                Intrinsics.checkNotNullParameter(context, "context");
                // Picture-in-picture needs API 26 or higher. The SDK check comes first, so older
                // devices return false without querying the package manager.
                return Build.VERSION.SDK_INT >= 26 && context.getPackageManager().hasSystemFeature("android.software.picture_in_picture");
            }
        }
    }
}
