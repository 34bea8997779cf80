package app.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Base of one method handler of the contacts plugin: keeps the context, the executor for
 * background work and a main-thread handler, and answers Dart on the main thread.
 */
public abstract class ChannelHandler {
    public final Context context;
    public final ExecutorService executor;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ChannelHandler(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
    }

    /** Handles one call; the reply goes through sendResult or sendError. */
    public abstract void handleCall(MethodCall call, MethodChannel.Result result);

    /** Answers the call with value on the main thread. */
    public final void sendResult(MethodChannel.Result result, Object value) {
        handler.post(() -> result.success(value));
    }

    /** Fails the call on the main thread with the given message (no code detail). */
    public final void sendError(MethodChannel.Result result, String message) {
        handler.post(() -> result.error(message, null, null));
    }
}
