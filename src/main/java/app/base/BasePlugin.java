package app.base;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import app.channel.ChannelHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * ChannelHandler whose subclasses name the call entry handlePluginCall and the failure reply
 * reportError.
 */
public abstract class BasePlugin extends ChannelHandler {

    public BasePlugin(Context context, ExecutorService executor) {
        super(context, executor);
    }

    public abstract void handlePluginCall(MethodCall call, MethodChannel.Result result);

    @Override
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        handlePluginCall(call, result);
    }

    /** Fails the call on the main thread with message. */
    public final void reportError(MethodChannel.Result result, String message) {
        sendError(result, message);
    }
}
