/*
 * Runnable that passes a stored value to a one-argument callback when run; both branches make the
 * same call, so kind has no effect on behaviour.
 */
package app.audio;

public final class ValueResultTask implements Runnable {
    public final int kind;
    public final kotlin.jvm.functions.Function1 callback;
    public final Object value;

    public ValueResultTask(int kind, kotlin.jvm.functions.Function1 callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                callback.invoke(value);
                return;
            default:
                callback.invoke(value);
        }
    }
}
