package app.transport;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The 30 seconds after Nexo suppression lifts. Hints deferred before then are not posted inside the
 * window, except ownership notices, each at most once.
 */
public class SuppressionWindow {
    /** elapsedRealtime when the window started; Long.MIN_VALUE while none has. */
    public long startedAt = Long.MIN_VALUE;
    public final Set<String> admittedNotices = new LinkedHashSet<>();

    /** True when this notice was already let through in the current window. */
    public final synchronized boolean suppress(NexoNativeHint hint, long now) {
        return !this.admittedNotices.add(hint.buildKey());
    }

    /** Starts a new window at now. */
    public final synchronized void start(long now) {
        this.startedAt = now;
        this.admittedNotices.clear();
    }
}
