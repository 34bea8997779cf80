/*
 * Callable check that a captured LeaseEntry is still current for a hint's registration. invoke
 * looks up the registration in the manager's leases map and compares leases by reference. The
 * group flag given at construction picks the group path or the private path.
 */
package app.transport;

import java.util.LinkedHashMap;
import kotlin.jvm.functions.Function0;

public final class LeaseMatcher implements Function0 {
    public final NexoNotificationManager manager;
    public final NexoNativeHint hint;
    public final LeaseEntry entry;
    public final boolean group;

    public LeaseMatcher(NexoNotificationManager manager, NexoNativeHint hint, LeaseEntry entry, boolean group) {
        this.manager = manager;
        this.hint = hint;
        this.entry = entry;
        this.group = group;
    }

    // True while the registered entry still holds the same leases as the captured one.
    @Override
    public final Object invoke() {
        final LinkedHashMap leases = this.manager.leases;
        // No registered entry means the registration is gone, so the check fails.
        final LeaseEntry current = (LeaseEntry) leases.get(this.hint.registrationId);
        if (current == null) {
            return Boolean.valueOf(false);
        }
        // A separately built lease fails this check even if it is equal in value.
        if (current.lease != this.entry.lease) {
            return Boolean.valueOf(false);
        }
        // Group checks need the same group lease and groups still enabled; private checks need
        // only privateEnabled.
        if (this.group) {
            if (current.groupLease != this.entry.groupLease) {
                return Boolean.valueOf(false);
            }
            if (!current.groupsEnabled) {
                return Boolean.valueOf(false);
            }
        }
        else if (!current.privateEnabled) {
            return Boolean.valueOf(false);
        }
        // Thread hints also require a captured thread lease that is identical to the current one;
        // a null captured lease always fails.
        if (this.hint.isThread()) {
            final Object threadLease = this.entry.threadLease;
            if (threadLease == null) {
                return Boolean.valueOf(false);
            }
            if (current.threadLease != threadLease) {
                return Boolean.valueOf(false);
            }
        }
        return Boolean.valueOf(true);
    }
}
