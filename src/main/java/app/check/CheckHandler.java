package app.check;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Contacts permission check, by kind: 1 ("check") answers whether both READ_CONTACTS and
 * WRITE_CONTACTS are granted.
 */
public final class CheckHandler extends ChannelHandler {
    /** The permission-result listener attached by the plugin, if any; kind 1 does not use it. */
    public PluginRegistry.RequestPermissionsResultListener listener;
    public final int kind;

    public CheckHandler(Context context, ExecutorService executor, int kind) {
        super(context, executor);
        this.kind = kind;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        sendResult(result, granted(context));
    }

    /** Whether the app holds both contacts permissions. */
    public static boolean granted(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }
}
