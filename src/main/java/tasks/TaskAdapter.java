package tasks;

import kotlin.jvm.functions.Function0;

/**
 * Runs a Kotlin function as a Runnable on an executor (kind 1: the WireGuard service's post, which
 * queues each action on its scheduler thread).
 */
public final class TaskAdapter implements Runnable {
    public final int kind;
    public final Function0 action;

    public TaskAdapter(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
