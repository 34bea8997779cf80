/*
 * Holds a single-thread scheduled executor for a NexoNotificationManager. The executor drops
 * cancelled tasks from its queue immediately and lets its one thread exit after 30 seconds idle,
 * so no thread stays alive while nothing is scheduled.
 */
package app.transport;


import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TransportScheduler {
    public final NexoNotificationManager transport;
    public final ScheduledThreadPoolExecutor executor;

    public TransportScheduler(NexoNotificationManager nexoNotificationManager) {
        // With one core thread, scheduled tasks run one at a time.
        ScheduledThreadPoolExecutor threadPoolExecutor = new ScheduledThreadPoolExecutor(1, new PriorityThreadFactory(7));
        this.transport = nexoNotificationManager;
        this.executor = threadPoolExecutor;
        this.executor.setRemoveOnCancelPolicy(true);
        this.executor.setKeepAliveTime(30L, TimeUnit.SECONDS);
        this.executor.allowCoreThreadTimeOut(true);
    }
}
