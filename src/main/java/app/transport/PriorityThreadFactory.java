package app.transport;

import java.util.concurrent.ThreadFactory;

/**
 * Daemon threads for the Nexo task scheduler, named after it; priority is the given one (7: a bit
 * above normal, so deferred notifications are not starved).
 */
public final class PriorityThreadFactory implements ThreadFactory {
    public final int priority;

    public PriorityThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "graphene-nexo-scheduler");
        thread.setDaemon(true);
        thread.setPriority(this.priority);
        return thread;
    }
}
