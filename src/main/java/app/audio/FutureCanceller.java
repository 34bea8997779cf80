/*
 * A Function0 that cancels its ScheduledFuture without interrupting a task that is already
 * running, then returns Unit; both kind values behave the same. PlayerAction returns one as the
 * handle for each delayed action it schedules.
 */
package app.audio;

import java.util.concurrent.ScheduledFuture;

public final class FutureCanceller implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ScheduledFuture future;

    public FutureCanceller(ScheduledFuture scheduledFuture, int i) {
        this.kind = i;
        this.future = scheduledFuture;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.future.cancel(false);
                return kotlin.Unit.INSTANCE;
            default:
                this.future.cancel(false);
                return kotlin.Unit.INSTANCE;
        }
    }
}
