package app.audio;

public final class ValueResultTask implements Runnable {
    public final int kind;
    public final R9.c_2 callback;
    public final Object value;

    public ValueResultTask(int kind, R9.c_2 callback, Object value) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        // Both kinds deliver the same wrapped value, so kind does not change the result.
        switch (kind) {
            case 0:
                callback.b(new D9.j_2(value));
                return;
            default:
                callback.b(new D9.j_2(value));
        }
    }
}
