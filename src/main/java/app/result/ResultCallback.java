package app.result;

import app.task.BackgroundTask;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that answers a VPN method call with the reply a tunnel service sent (a TunnelResult).
 * Kind 3: the reply to startCached. The reply arrives on the main looper (the port's reply handler
 * or its timeout), so it is answered there at once, as BackgroundTask kind 4 maps it: a value
 * becomes success, a failure an error, an empty reply notImplemented.
 */
public final class ResultCallback implements Function1 {
    public final int kind;
    public final MethodChannel.Result result;

    public ResultCallback(int kind, MethodChannel.Result result) {
        this.kind = kind;
        this.result = result;
    }

    @Override
    public Object invoke(Object reply) {
        new BackgroundTask(4, reply, this.result).run();
        return kotlin.Unit.INSTANCE;
    }
}
