package app.tasks;

import app.audio.AudioPlayer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A Runnable scheduled for later, chosen by kind. Kind 24: a player's delayed action (the seek
 * timeout), run under the AudioPlayer's lock like every other change of its state.
 */
public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final Object action;

    public DeferredAction(int kind, Object target, Object action) {
        this.kind = kind;
        this.target = target;
        this.action = action;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                ReentrantLock lock = ((AudioPlayer) target).lock;
                lock.lock();
                try {
                    ((kotlin.jvm.functions.Function0) action).invoke();
                } finally {
                    lock.unlock();
                }
        }
    }
}
