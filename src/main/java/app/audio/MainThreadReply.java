package app.audio;

/**
 * Function1 that hands a player command's outcome (Unit or a failure) to the Pigeon reply on the
 * main thread, where Flutter replies must be sent. Kind 15: the outcome of a seek.
 */
public final class MainThreadReply implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final AudioFocusManager manager;
    public final kotlin.jvm.functions.Function1 reply;

    public MainThreadReply(int kind, AudioFocusManager manager, kotlin.jvm.functions.Function1 reply) {
        this.kind = kind;
        this.manager = manager;
        this.reply = reply;
    }

    @Override
    public Object invoke(Object outcome) {
        manager.mainHandler.post(new ValueResultTask(0, reply, outcome));
        return kotlin.Unit.INSTANCE;
    }
}
