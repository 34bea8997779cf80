package tasks;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The WireGuard service's one-argument callbacks: kind 1 logs a recovery handler line, kind 2 a
 * bridge loop line, and kind 3 runs an event-log delivery task at once on the calling thread.
 */
public final class TaskFactory implements Function1 {
    public final int kind;

    public TaskFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 1:
                Log.i("ArxPlacementRecovery", String.valueOf(arg));
                break;
            case 2:
                Log.i("ArxPlacementLoop", String.valueOf(arg));
                break;
            default:
                if (arg instanceof Runnable) {
                    ((Runnable) arg).run();
                } else if (arg instanceof Function0) {
                    ((Function0) arg).invoke();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
