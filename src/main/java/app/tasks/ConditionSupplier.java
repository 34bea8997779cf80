package app.tasks;

import app.messaging.ActionReceiver;
import app.messaging.PinnedShortcutManager;
import app.messaging.TaskRunnable;

/**
 * The launcher confirmed a pinned shortcut (kind 1): the request's receiver is released, then
 * the result (id, requestId) goes to Dart on the main thread.
 */
public final class ConditionSupplier implements Runnable {
    public final PinnedShortcutManager manager;
    public final ActionReceiver receiver;
    public final String id;
    public final String requestId;
    public final int kind;

    public ConditionSupplier(PinnedShortcutManager manager, ActionReceiver receiver, String id, String requestId, int kind) {
        this.manager = manager;
        this.receiver = receiver;
        this.id = id;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PinnedShortcutManager manager = this.manager;
        manager.mainHandler.post(() -> {
            manager.unregister(this.receiver);
            new TaskRunnable(manager, this.id, this.requestId, 1).run();
        });
    }
}
