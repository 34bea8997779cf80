/*
 * Callback for inbound events given as channel, name and data strings. It parses them into a
 * NexoNativeHint and, when parsing yields one, schedules work on the manager's executor. Group
 * hints run a StateUpdateTask on the pending Triple stored under the key in the manager's
 * snapshot; other hints run a SyncTask. Each scheduled task is paired with a RouteExpiryTask for
 * the same hint.
 */
package app.transport;

import app.hint.NativeHintParser;
import app.recovery.StateUpdateTask;
import app.recovery.SyncTask;

import java.util.Map;
import kotlin.Triple;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

public final class MessageRouter implements Function3 {
    public final NexoNotificationManager manager;
    public final String key;
    public final Object owner;

    public MessageRouter(final NexoNotificationManager manager, final String key, final Object owner) {
        this.manager = manager;
        this.key = key;
        this.owner = owner;
    }

    @Override
    public final Object invoke(final Object o, final Object o2, final Object o3) {
        final NexoNotificationManager manager = this.manager;
        final String key = this.key;
        final Object owner = this.owner;
        final String channel = (String)o;
        final String name = (String)o2;
        final String data = (String)o3;
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(data, "data");
        final Regex numericIdPattern = NexoNativeHint.NUMERIC_ID_PATTERN;
        // A null hint means the event is not routed; the callback then only returns Unit.
        final NexoNativeHint hint = NativeHintParser.parse(channel, name, data);
        if (hint != null) {
            if (Intrinsics.areEqual(hint.chatKind, "nexo_group")) {
                // Group work needs a pending entry for this key; without one, nothing is
                // scheduled.
                Triple pending = (Triple)((Map)manager.snapshot).get(key);
                if (pending != null) {
                    final Object pendingOwner = pending.getFirst();
                    Object extras = null;
                    // The pending entry must belong to this router's owner, compared by reference;
                    // another owner's entry is ignored.
                    if (pendingOwner != owner) {
                        pending = null;
                    }
                    // Thread hints additionally need the stored extras.
                    if (pending != null && (!hint.isThread() || (extras = pending.getThird()) != null)) {
                        // The group path passes true and RouteExpiryTask variant 2; the non-group
                        // path below passes false and variant 0.
                        manager.executor.schedule(true, new StateUpdateTask(manager, key, owner, pending, hint, extras, 2), 0L, new RouteExpiryTask(manager, hint, 2));
                    }
                }
            }
            else {
                manager.executor.schedule(false, new SyncTask(manager, key, owner, 6), 0L, new RouteExpiryTask(manager, hint, 0));
            }
        }
        return Unit.INSTANCE;
    }
}
