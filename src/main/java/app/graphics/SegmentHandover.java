/*
 * Groups a platform bridge, probe scheduler, clock and diagnostics with fixed timing for a
 * handover, and logs a rolled-back handover with its recorded step summary.
 */
package app.graphics;

import android.util.Log;

import app.bridge.PlatformBridge;
import app.vpn.ProviderAction;

/**
 * Holds two numbers and four references; the role each field plays depends on the
 * constructor used.
 */
public final class SegmentHandover {
   public final long timeoutMs;
   public final Object probe;
   public final Object clock;
   public final long probeIntervalMs;
   public final Object engine;
   public final Object logger;

   public SegmentHandover(PlatformBridge bridge, ProbeScheduler probe, Diagnostics logger) {
      ProviderAction clock = ProviderAction.DEFAULT;
      this.engine = bridge;
      this.probe = probe;
      this.clock = clock;
      // Timing is fixed here: a 12000 ms timeout and a 1000 ms probe interval, with
      // ProviderAction.DEFAULT as the clock.
      this.timeoutMs = 12000L;
      this.probeIntervalMs = 1000L;
      this.logger = logger;
   }

   public final void recordFailure(ProbeResult result, NativeSocketState steps) {
      // steps must come from the clock constructor, since summary() casts state to a list.
      String message = "handover: rolled back, reason=" + result.name + ", degraded=" + result.ok + " (" + steps.summary() + ")";
      Log.w("ArxXrayHandover", message);
   }
}
