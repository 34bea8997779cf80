/*
 * Deferred action for one hint on a NexoNotificationManager, chosen by kind. Kind 1 first removes
 * the hint's pending entry by notification tag and then posts only if the suppression window
 * allows it. Every other kind posts the hint immediately.
 */
package app.transport;

import android.os.SystemClock;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RouteExpiryTask implements Function0 {
    public final int kind;
    public final NexoNotificationManager manager;
    public final NexoNativeHint hint;

    public RouteExpiryTask(NexoNotificationManager nexoNotificationManager, NexoNativeHint nexoNativeHint, int kind) {
        this.kind = kind;
        this.manager = nexoNotificationManager;
        this.hint = nexoNativeHint;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.manager.postHint(this.hint, 0);
                break;
            case 1: {
                NexoNotificationManager manager = this.manager;
                NexoNativeHint hint = this.hint;
                manager.pending.remove(hint.notificationTag());
                SuppressionWindow suppression = manager.suppressionWindow;
                // elapsedRealtime counts from boot, so wall-clock changes do not shift the window.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                boolean post = true;
                // The inner lock is on the same object and is reentrant, so nesting adds no
                // blocking. suppress is only reached for ownership notices inside the window.
                synchronized (suppression) {
                    boolean recent;
                    synchronized (suppression) {
                        long startedAt = suppression.startedAt;
                        // Long.MIN_VALUE marks a window that never started, and a start later than
                        // now is not recent. Example: with startedAt 10000 and now 25000 the gap
                        // is 15000 ms, so a plain hint is held back; at now 41000 the gap is 31000
                        // ms and the hint posts.
                        recent = startedAt != Long.MIN_VALUE && elapsedRealtime >= startedAt && elapsedRealtime - startedAt <= 30000L;
                    }
                    // Within 30 s of the window start, only ownership notices that are not suppressed are posted.
                    if (recent && (!hint.isOwnershipTransferred() || suppression.suppress(hint, elapsedRealtime))) {
                        post = false;
                    }
                }
                if (post) {
                    manager.postHint(hint, 0);
                }
                return Unit.INSTANCE;
            }
            default:
                this.manager.postHint(this.hint, 0);
                break;
        }
        return Unit.INSTANCE;
    }
}
