/*
 * Runnable that hands a fixed outcome to a one-argument callback: kind 0 passes a Kotlin Result
 * failure wrapping an IllegalStateException, and any other kind passes Unit.
 */
package app.audio;

public final class AudioResultTask implements Runnable {
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;

    public AudioResultTask(kotlin.jvm.functions.Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        switch (kind) {
            case 0:
                // PlayerTask posts kind 0 when no player matches the requested id, so the caller
                // gets a failure value instead of a thrown exception.
                value = kotlin.ResultKt.createFailure(new IllegalStateException("Unknown audio player"));
                callback.invoke(value);
                return;
            case 1:
                value = kotlin.Unit.INSTANCE;
                callback.invoke(value);
                return;
            default:
                value = kotlin.Unit.INSTANCE;
                callback.invoke(value);
        }
    }
}
