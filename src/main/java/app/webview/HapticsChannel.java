/*
 * Sets up the mini app haptics method channel and holds what its CallHandler needs: the system
 * Vibrator, the content resolver for the system haptic setting, and the task whose payload yields
 * the focused mini app view.
 */
package app.webview;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Vibrator;

import app.vpnprofile.DispatchTask;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class HapticsChannel {
    public final DispatchTask miniApp;
    public final ContentResolver resolver;
    public final MethodChannel channel;
    public final Vibrator vibrator;

    public HapticsChannel(Context context, BinaryMessenger messenger, DispatchTask dispatchTask) {
        this.miniApp = dispatchTask;
        // getSystemService can return null, and CallHandler checks for null before each use.
        this.vibrator = (Vibrator) context.getSystemService(Vibrator.class);
        this.resolver = context.getContentResolver();
        MethodChannel methodChannel = new MethodChannel(messenger, "arx/mini_apps/haptics");
        CallHandler callHandler = new CallHandler(this, 0);
        methodChannel.setMethodCallHandler(callHandler);
        this.channel = methodChannel;
    }
}
