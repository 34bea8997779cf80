package app.queue;

import java.util.ArrayList;

/**
 * Holds back VPN status requests while the plugin waits for the running tunnel services to answer
 * a refresh: holdCount is the number of replies still expected, pending the tasks queued meanwhile
 * (each a Runnable), generation tells a refresh's timeout from a later refresh's.
 */
public final class TaskGate {
    /** Posts a Runnable after a delay (VpnPlugin's ActivityLauncher kind 1). */
    public final Object scheduler;
    public int holdCount;
    public int generation;
    public final ArrayList pending = new ArrayList();

    public TaskGate(Object scheduler) {
        this.scheduler = scheduler;
    }

    /** Opens the gate: no reply is awaited any more, earlier timeouts go stale, queued tasks run. */
    public final void clear() {
        this.holdCount = 0;
        this.generation++;
        ArrayList queued = new ArrayList(this.pending);
        this.pending.clear();
        for (Object task : queued) {
            ((Runnable) task).run();
        }
    }
}
