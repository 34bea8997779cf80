/*
 * Listens for broadcasts carrying one configured action and, for each match, builds a
 * ConditionSupplier task from the target PinnedShortcutManager and the configured extra name and
 * value. It then queues that task on the manager's executor, wrapped in a DispatchTask. Nothing is
 * queued while the manager is flagged closed, and the receiver itself keeps no state beyond its
 * four constructor values.
 */
package app.messaging;

import kotlin.jvm.internal.Intrinsics;

import media.exoplayer.mediacodec.DispatchTask;
import app.tasks.ConditionSupplier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.RejectedExecutionException;

public final class ActionReceiver extends BroadcastReceiver {
    public final String action;
    public final PinnedShortcutManager target;
    public final String extraName;
    public final String extraValue;

    public ActionReceiver(String action, PinnedShortcutManager pinnedShortcutManager, String extraName, String extraValue) {
        this.action = action;
        this.target = pinnedShortcutManager;
        this.extraName = extraName;
        this.extraValue = extraValue;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent yields a null action here, so it matches only when this.action is itself
        // null.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, this.action)) {
            PinnedShortcutManager pinnedShortcutManager = this.target;
            String extraName = this.extraName;
            String extraValue = this.extraValue;
            ConditionSupplier task = new ConditionSupplier(pinnedShortcutManager, this, extraName, extraValue, 1);
            // The closed flag is checked before queuing, but the executor can still refuse work if
            // it shuts down after this check; the catch absorbs that case.
            if (!pinnedShortcutManager.closed) {
                try {
                    pinnedShortcutManager.executor.execute(new DispatchTask(23, pinnedShortcutManager, task));
                } catch (RejectedExecutionException e) {
                    // Ignored when the executor no longer accepts work.
                }
            }
        }
    }
}
