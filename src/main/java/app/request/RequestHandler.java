package app.request;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import app.check.CheckHandler;
import app.results.PendingResult;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * "request": asks the user for READ_CONTACTS and WRITE_CONTACTS and answers whether both are
 * granted. Already granted answers at once; otherwise the reply waits in pending until the
 * activity reports the result with requestCode (this is its RequestPermissionsResultListener).
 */
public final class RequestHandler extends ChannelHandler implements PluginRegistry.RequestPermissionsResultListener {
    public PendingResult pending;
    public ActivityPluginBinding activityRef;
    public int requestCode;

    public RequestHandler(Context context, ExecutorService executor, PendingResult pending) {
        super(context, executor);
        this.pending = pending;
    }

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        if (CheckHandler.granted(context)) {
            sendResult(result, true);
            return;
        }
        Activity activity = activityRef != null ? activityRef.getActivity() : null;
        if (activity == null) {
            sendError(result, "No activity available");
            return;
        }
        // A newer request replaces an older one still waiting; the older reply is answered false.
        PendingResult older = this.pending;
        this.pending = new PendingResult(result);
        if (older != null) {
            sendResult(older.result, false);
        }
        activity.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, requestCode);
    }

    @Override
    public boolean onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        if (code != requestCode) {
            return false;
        }
        PendingResult waiting = this.pending;
        this.pending = null;
        if (waiting != null) {
            boolean all = grantResults.length > 0;
            for (int grant : grantResults) {
                all &= grant == PackageManager.PERMISSION_GRANTED;
            }
            sendResult(waiting.result, all);
        }
        return true;
    }
}
