package app.audio;

/**
 * Runnable that answers a player command with the failure that kept it from being submitted
 * (kind 0: play, kind 1: remove). Posted on the main thread, where Pigeon replies are sent.
 */
public final class ErrorReplyTask implements Runnable {
    public final kotlin.jvm.functions.Function1 callback;
    public final Throwable error;
    public final int kind;

    public ErrorReplyTask(kotlin.jvm.functions.Function1 callback, Throwable error, int kind) {
        this.callback = callback;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.invoke(kotlin.ResultKt.createFailure(error));
    }
}
