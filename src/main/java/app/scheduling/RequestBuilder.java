package app.scheduling;

import app.messaging.TaskRunnable;
import app.transport.NexoNotificationManager;
import app.transport.TransportScheduler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Runs Nexo's delayed deliveries. Group work goes to the scheduler thread (which exists only while
 * some lease has groups enabled); other work is posted to the manager's main handler. Either way
 * the action runs only if its condition still holds then, under the manager's monitor, and the
 * returned Function0 cancels it.
 */
public final class RequestBuilder {
    public final int kind;
    public NexoNotificationManager owner;
    /** (delay, deliver) -> canceller: posts to the main handler. */
    public Function2 dispatchFunction;
    /** Builds the scheduler when group work appears. */
    public Function0 dispatchTask;
    public Object lock;
    /** The group scheduler, or null while no lease has groups enabled. */
    public Object scheduler;

    public RequestBuilder(int kind) {
        this.kind = kind;
    }

    public final Function0 schedule(boolean group, Function0 condition, long delayMs, Function0 action) {
        if (group) {
            TransportScheduler current;
            synchronized (this.lock) {
                current = (TransportScheduler) this.scheduler;
            }
            // Without a scheduler no group lease exists, so there is nothing to deliver.
            if (current == null) {
                return () -> Unit.INSTANCE;
            }
            ScheduledFuture<?> future = current.executor.schedule(new TaskRunnable(current, condition, action, 19), delayMs, TimeUnit.MILLISECONDS);
            return () -> {
                future.cancel(false);
                return Unit.INSTANCE;
            };
        }
        NexoNotificationManager manager = this.owner;
        Function0 deliver = () -> {
            synchronized (manager) {
                if ((Boolean) condition.invoke()) {
                    action.invoke();
                }
            }
            return Unit.INSTANCE;
        };
        return (Function0) this.dispatchFunction.invoke(Long.valueOf(delayMs), deliver);
    }
}
