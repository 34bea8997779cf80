/*
 * Holds the connectivity probe state that the controller's apply handover reads and rewrites: a
 * URL list, a rotating index into it, a verified flag and queued probes. Callers lock this object
 * while they change the list and index, and the probing itself is delegated to the
 * ConnectivityProbe.
 */
package app.graphics;

import kotlin.collections.ArrayDeque;
import kotlin.jvm.functions.Function0;
import app.recovery2.ProbeSource;
import app.vpnprofile.DispatchTask;

import java.util.List;

/** Connectivity probe state shared by connect and apply. */
public final class ProbeScheduler implements ProbeSource {

  public static final List defaultProbeUrls =
    kotlin.collections.CollectionsKt.listOf(new String[]{
      "https://www.gstatic.com/generate_204",
      "https://cp.cloudflare.com/generate_204"});

  public final ConnectivityProbe configSource;
  public final Function0 clock;

  public List probeUrls;

  // Index into probeUrls for the next URL to try.
  public int urlIndex;

  public Long startTime;

  public Long deadline;

  public boolean verified;
  public final ArrayDeque pendingProbes;

  public ProbeScheduler(final ConnectivityProbe connectivityProbe, final DispatchTask clock) {
    this.configSource = connectivityProbe;
    this.clock = clock;
    this.probeUrls = defaultProbeUrls;
    this.pendingProbes = new ArrayDeque();
  }

  /**
   * Clears timing, verification and queued probes but keeps probeUrls and urlIndex, so a recovery
   * policy applied earlier survives a reset.
   */
  public final synchronized void resetProbes() {
    startTime = null;
    deadline = null;
    verified = false;
    pendingProbes.clear();
  }
}
