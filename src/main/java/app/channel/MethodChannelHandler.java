package app.channel;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Method-call handler of one contacts sub-API: routes each call by its method name to the
 * ChannelHandler in getHandlers(); unknown names answer notImplemented.
 */
public abstract class MethodChannelHandler implements MethodChannel.MethodCallHandler {

    /** Method name to the ChannelHandler that serves it. */
    public abstract Map getHandlers();

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Object handler = getHandlers().get(call.method);
        if (handler instanceof ChannelHandler) {
            ((ChannelHandler) handler).handleCall(call, result);
        } else {
            result.notImplemented();
        }
    }
}
