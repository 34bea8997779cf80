package app.transport;

import app.hint.NativeHintParser;
import app.recovery.StateUpdateTask;
import app.recovery.SyncTask;

import java.util.Map;

/**
 * Parses a channel, name and data triple into a hint and schedules follow-up work.
 */
public final class MessageRouter implements R9.f_2 {
    public final NexoNotificationManager manager;
    public final String key;
    public final Object owner;

    public MessageRouter(final NexoNotificationManager manager, final String key, final Object owner) {
        this.manager = manager;
        this.key = key;
        this.owner = owner;
    }

    @Override
    public final Object e(final Object o, final Object o2, final Object o3) {
        final NexoNotificationManager manager = this.manager;
        final String key = this.key;
        final Object owner = this.owner;
        final String channel = (String)o;
        final String name = (String)o2;
        final String data = (String)o3;
        S9.k_2.e(channel, "channel");
        S9.k_2.e(name, "name");
        S9.k_2.e(data, "data");
        final aa.i_2 numericIdPattern = NexoNativeHint.NUMERIC_ID_PATTERN;
        final NexoNativeHint hint = NativeHintParser.parse(channel, name, data);
        // Input that does not parse to a hint is dropped without scheduling anything.
        if (hint != null) {
            if (S9.k_2.a(hint.chatKind, "nexo_group")) {
                D9.m_2 pending = (D9.m_2)((Map)manager.snapshot).get(key);
                if (pending != null) {
                    final Object pendingOwner = pending.u;
                    Object extras = null;
                    // A pending snapshot is used only if it was stored for this same owner object,
                    // compared by reference.
                    if (pendingOwner != owner) {
                        pending = null;
                    }
                    // Thread hints additionally need the stored extras.
                    if (pending != null && (!hint.isThread() || (extras = pending.w) != null)) {
                        manager.executor.schedule(true, new StateUpdateTask(manager, key, owner, pending, hint, extras, 2), 0L, new RouteExpiryTask(manager, hint, 2));
                    }
                }
            }
            else {
                // Every chat kind other than nexo_group schedules a SyncTask instead.
                manager.executor.schedule(false, new SyncTask(manager, key, owner, 6), 0L, new RouteExpiryTask(manager, hint, 0));
            }
        }
        // D9.x_2.a is returned whatever path was taken.
        return D9.x_2.a;
    }
}
