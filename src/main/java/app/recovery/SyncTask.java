package app.recovery;

import app.transport.LeaseEntry;
import app.transport.NexoNotificationManager;

import kotlin.jvm.functions.Function0;

/**
 * Condition of a scheduled Nexo private delivery: true while the recipient's lease is still the
 * one captured when the frame arrived (by reference) and private chats are enabled on it.
 */
public final class SyncTask implements Function0 {
    public final NexoNotificationManager manager;
    public final String key;
    public final Object owner;
    public final int kind;

    public SyncTask(NexoNotificationManager manager, String key, Object owner, int kind) {
        this.manager = manager;
        this.key = key;
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        LeaseEntry lease = (LeaseEntry) this.manager.leases.get(this.key);
        return Boolean.valueOf(lease != null && lease.lease == this.owner && lease.privateEnabled);
    }
}
