package app.callbacks;

/**
 * Function1 for an outcome nobody waits for. Kind 8: the seek back to the start that
 * CompletionListener queues after playback ended; its Unit or failure is dropped.
 */
public final class ResultCallback implements kotlin.jvm.functions.Function1 {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object outcome) {
        return kotlin.Unit.INSTANCE;
    }
}
