/*
 * Stamps bridge events and hands them off. log builds a map of the event kind, a non-decreasing
 * epoch-millisecond stamp taken from clock, and the event's own payload, then passes a
 * BackgroundTask wrapping that map to dispatcher. Nothing happens while writer is null.
 */
package app.tunnel;

import app.task.BackgroundTask;

public final class TunnelEventLogger {
    public volatile kotlin.jvm.functions.Function1 writer;
    public long lastEpochMs;
    public final kotlin.jvm.functions.Function1 dispatcher;
    public final kotlin.jvm.functions.Function0 clock;

    public TunnelEventLogger(kotlin.jvm.functions.Function0 clock, kotlin.jvm.functions.Function1 dispatcher) {
        this.dispatcher = dispatcher;
        this.clock = clock;
    }

    /** The name the services' and bridge's function references (bus::emit) give; same as log. */
    public final void emit(BridgeEvent bridgeEvent) {
        log(bridgeEvent);
    }

    public final void log(BridgeEvent bridgeEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bridgeEvent, "event");
        // The lock makes reading, comparing and storing lastEpochMs one step together with the
        // dispatch, so dispatch order follows stamp order. For example, clock values 1000 then 990
        // stamp both events 1000.
        synchronized (this) {
            if (this.writer != null) {
                // timestamps never go backwards, even if the clock does
                long max = Math.max(((Number) this.clock.invoke()).longValue(), this.lastEpochMs);
                this.lastEpochMs = max;
                kotlin.collections.builders.MapBuilder builder = new kotlin.collections.builders.MapBuilder();
                builder.put("type", bridgeEvent.kind);
                builder.put("atEpochMs", max);
                // Added last, so a payload key named "type" or "atEpochMs" replaces the value put
                // above.
                builder.putAll(bridgeEvent.toPayload());
                java.util.Map payload = builder.build();
                this.dispatcher.invoke(new BackgroundTask(3, this, payload));
            }
        }
    }
}
