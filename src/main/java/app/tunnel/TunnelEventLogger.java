package app.tunnel;

import app.task.BackgroundTask;

public final class TunnelEventLogger {
    public volatile R9.c_2 writer;
    public long lastEpochMs;
    public final R9.c_2 dispatcher;
    public final R9.a_2 clock;

    public TunnelEventLogger(R9.a_2 clock, R9.c_2 dispatcher) {
        this.dispatcher = dispatcher;
        this.clock = clock;
    }

    /**
     * Nothing is logged while writer is null. Reading the clock and updating lastEpochMs happen
     * under the lock, so concurrent calls get non-decreasing atEpochMs values.
     */
    public final void log(BridgeEvent bridgeEvent) {
        S9.k_2.e(bridgeEvent, "event");
        synchronized (this) {
            if (this.writer != null) {
                // timestamps never go backwards, even if the clock does
                long max = Math.max(((Number) this.clock.a()).longValue(), this.lastEpochMs);
                this.lastEpochMs = max;
                F9.g_2 builder = new F9.g_2();
                builder.put("type", bridgeEvent.kind);
                builder.put("atEpochMs", max);
                builder.putAll(bridgeEvent.toPayload());
                F9.g_2 payload = builder.b();
                this.dispatcher.b(new BackgroundTask(3, this, payload));
            }
        }
    }
}
