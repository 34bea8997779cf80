package app.recovery;

import app.transport.NexoNativeHint;
import app.transport.NexoNotificationManager;

import java.util.Map;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;

/**
 * Condition of a scheduled Nexo group delivery: true while the recipient's group snapshot still
 * holds the lease, group lease and (for thread hints) thread lease captured when the frame
 * arrived. Leases are compared by reference.
 */
public final class StateUpdateTask implements Function0 {
    public final NexoNotificationManager manager;
    public final String key;
    public final Object owner;
    public final Triple pending;
    public final NexoNativeHint hint;
    public final Object extras;
    public final int kind;

    public StateUpdateTask(NexoNotificationManager manager, String key, Object owner, Triple pending, NexoNativeHint hint, Object extras, int kind) {
        this.manager = manager;
        this.key = key;
        this.owner = owner;
        this.pending = pending;
        this.hint = hint;
        this.extras = extras;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Triple current = (Triple) ((Map) this.manager.snapshot).get(this.key);
        if (current == null || current.getFirst() != this.owner || current.getSecond() != this.pending.getSecond()) {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(!this.hint.isThread() || current.getThird() == this.extras);
    }
}
