package app.graphics;

import android.util.Log;

import app.bridge.PlatformBridge;
import app.vpn.ProviderAction;

/**
 * Holds two numbers and four references; the role each field plays depends on the
 * constructor used.
 */
public final class SegmentHandover {
   public final long durationMs;
   public final Object manifest;
   public final Object segmentSource;
   public final long offsetMs;
   public final Object context;
   public final Object index;

   /**
    * This form stores the bridge, probe, clock and logger in the reference fields, with fixed
    * values of 12000 and 1000. The index methods and handoverTo cast to other types and need the
    * first constructor.
    */
   public SegmentHandover(PlatformBridge bridge, HandoverProbe probe, HandoverLogger logger) {
      ProviderAction clock = ProviderAction.DEFAULT;
      this.context = bridge;
      this.manifest = probe;
      this.segmentSource = clock;
      this.durationMs = 12000L;
      this.offsetMs = 1000L;
      this.index = logger;
   }

   public final void logRollback(ProbeResult result, NativeSocketState steps) {
      String message = "handover: rolled back, reason=" + result.name + ", degraded=" + result.ok + " (" + steps.joinSteps() + ")";
      Log.w("ArxXrayHandover", message);
   }
}
