package app.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * "openSettings", kind 0: opens this app's details page in the system settings, where the user
 * can grant the contacts permissions after refusing them; answers null.
 */
public final class OpenSettingsHandler extends ChannelHandler {
    public final int kind;

    public OpenSettingsHandler(Context context, ExecutorService executor, int kind) {
        super(context, executor);
        this.kind = kind;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        sendResult(result, null);
    }
}
