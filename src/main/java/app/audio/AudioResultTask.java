package app.audio;

/**
 * kind 0 delivers an "Unknown audio player" failure; every other kind delivers the success value.
 */
public final class AudioResultTask implements Runnable {
    public final int kind;
    public final R9.c_2 callback;

    public AudioResultTask(R9.c_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        Object value;
        switch (kind) {
            case 0:
                value = Ea.l_2.q(new F4.PasswordSaveException("Unknown audio player"));
                callback.b(new D9.j_2(value));
                return;
            case 1:
                value = D9.x_2.a;
                callback.b(new D9.j_2(value));
                return;
            default:
                value = D9.x_2.a;
                callback.b(new D9.j_2(value));
        }
    }
}
