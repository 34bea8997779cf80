package app.delivery;

import kotlin.jvm.functions.Function0;

/**
 * A Runnable that runs a Kotlin function; kind 6 is a delayed notification delivery, posted on the
 * notification manager's handler and removed again by its cancel handle.
 */
public final class DeliverRunnable implements Runnable {
    public final int kind;
    public final Function0 block;

    public DeliverRunnable(int kind, Function0 block) {
        this.kind = kind;
        this.block = block;
    }

    @Override
    public void run() {
        block.invoke();
    }
}
