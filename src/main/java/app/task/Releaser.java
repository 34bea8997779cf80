package app.task;

import java.util.concurrent.CountDownLatch;

/**
 * Posted runnable that releases a waiting latch; kind 20 is the admission gate's delayed release
 * after its notice toast has been shown.
 */
public final class Releaser implements Runnable {
    public final Object target;
    public final int kind;

    public Releaser(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            default:
                ((CountDownLatch) target).countDown();
        }
    }
}
