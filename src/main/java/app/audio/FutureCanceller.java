package app.audio;

import java.util.concurrent.ScheduledFuture;

/**
 * Both kinds cancel the future without interrupting an action that has already started.
 */
public final class FutureCanceller implements R9.a_2 {
    public final int kind;
    public final ScheduledFuture future;

    public FutureCanceller(ScheduledFuture scheduledFuture, int i) {
        this.kind = i;
        this.future = scheduledFuture;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                this.future.cancel(false);
                return D9.x_2.a;
            default:
                this.future.cancel(false);
                return D9.x_2.a;
        }
    }
}
