/*
 * Runs the single Xray tunnel: startTunnel opens a tun and starts the core, stopTunnel releases
 * it, and applyConfig replaces the config while the tunnel stays up. activeTunnel holds a pair of
 * the ChannelRegistry (tun, config, started flag) and the PlacementProfile it came from. Readers
 * copy it to a local; apply and stop swap it under this object's lock, so an apply that finishes
 * after a stop discards its tun. Each change is published to the bound client through setFrameRate
 * and persisted through saveConfig.
 */
package app.graphics;

import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;

import app.bridge.PlatformBridge;
import app.pip.PipController;
import kotlin.collections.EmptyList;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import app.failure.ErrorMapping;
import kotlin.jvm.functions.Function0;
import kotlin.collections.builders.MapBuilder;
import app.messaging.TaskRunnable;
import app.policy.PolicyAllowed;
import app.policy.PolicyDecision;
import app.policy.PolicyDenied;
import app.rules.PolicyEngine;
import flutter.platform.ui.PlatformHandler;
import app.tunnel.BridgeException;
import app.tunnel.ConnectionState;
import app.tunnel.FailedResult;
import app.tunnel.KeyScope;
import app.tunnel.PlacementEvent;
import app.tunnel.PlacementState;
import app.tunnel.StoppedEvent;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelResult;
import app.tunnel.ValueResult;
import app.util.Codec;

import app.vpn.ProviderAction;
import app.vpn.SessionState;
import app.vpn.bridge.ViewKey;
import app.vpnprofile.CleanupAction;
import app.vpnprofile.DispatchTask;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.PlacementProfileStore;
import app.vpnprofile.ProfileFactory;
import app.vpnprofile.ResetRequest;
import placement.TunnelRuntime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Owns the single active Xray tunnel: starts it, applies new placement configs
 * through a make-before-break handover, and stops it.
 */
public final class XrayVpnController {

  /**
   * Opens tuns, starts the core and releases tunnels; the same engine is passed to handoverHelper.
   */
  public final PlatformBridge tunnelEngine;
  public final ProbeScheduler probeSettings;
  public final PlacementProfileStore configStore;
  public final ProviderAction clock;
  public final VpnServiceHost listener;
  /**
   * Receives the PlacementEvent and StoppedEvent objects built here.
   */
  public final Function1 eventSink;

  // Reports a pending engine error, or null if there is none.
  public final Function0 errorSource;

  /**
   * Passed to PolicyEngine.evaluate when deciding whether a requested config may be applied.
   */
  public final Function1 ipResolver;

  public final Diagnostics logger;

  // The make-before-break handover used by apply.
  public final SegmentHandover handoverHelper;

  /**
   * Null when no tunnel is up. Its secondary is the PlacementProfile the tunnel runs, from which
   * currentStatus and applyConfig read the placement identity.
   */
  public volatile PlatformBridge activeTunnel;
  // True when the OS ended the grant for the active tunnel.
  public volatile boolean grantEnded;
  /**
   * Last state published by setFrameRate; only currentStatus reads it back.
   */
  public volatile ConnectionState state;
  // The most recently failed (placement, config generation), or null.
  public volatile ViewKey lastFailure;

  public XrayVpnController(
      final PlatformBridge tunnelEngine,
      final ProbeScheduler probeSettings,
      final PlacementProfileStore configStore,
      final VpnServiceHost listener,
      final Function1 eventSink,
      final DispatchTask errorSource,
      final Function1 ipResolver,
      final Diagnostics logger) {
    this.tunnelEngine = tunnelEngine;
    this.probeSettings = probeSettings;
    this.configStore = configStore;
    this.clock = ProviderAction.INSTANCE;
    this.listener = listener;
    this.eventSink = eventSink;
    this.errorSource = errorSource;
    this.ipResolver = ipResolver;
    this.logger = logger;
    // The helper shares the engine, probe state and logger with this controller, so probe URLs set
    // by applyRecoveryPolicy are the ones the handover uses.
    this.handoverHelper = new SegmentHandover(tunnelEngine, probeSettings, logger);
    this.state = ConnectionState.DISCONNECTED;
  }

  public final boolean isConnected() {
    return activeTunnel != null;
  }

  /**
   * Returns null when disconnected; otherwise it combines the published state with the running
   * placement's selector, path, generation and config generation.
   */
  public final SessionState currentStatus() {
    PlatformBridge active = activeTunnel;
    if (active != null) {
      PlacementProfile p = (PlacementProfile) active.secondary;
      return new SessionState(
          state,
          p.selector,
          p.path,
          p.generationId,
          p.configGeneration,
          null);
    }
    return null;
  }

  public static XrayTunnelConfig toXrayConfig(final PlacementProfile profile) throws BridgeException {
    try {
      // The whole client config is parsed from the profile's serverAddress field.
      return Codec.parseXrayConfig(profile.serverAddress);
    } catch (VpnConfigException error) {
      String detail = error.message;
      // A parse failure becomes an invalid-config BridgeException whose message repeats the
      // parser's detail.
      throw TunnelErrors.invalidConfigError(detail, "the client config was refused: " + detail);
    }
  }

  /**
   * Applies the placement's recovery policy to the connectivity probe. Only
   * string entries that pass the URL check are used; an empty result falls
   * back to the default probe URLs.
   */
  public final void applyRecoveryPolicy(final PlacementState header) {
    Object policyValue = ((Map) header.settings).get("recovery_policy");
    Map policy = policyValue instanceof Map ? (Map) policyValue : null;
    // With no recovery_policy map, the current probe URLs and index are left untouched; a map
    // without a usable probe_urls list resets them to the defaults.
    if (policy == null) {
      return;
    }
    Object configured = policy.get("probe_urls");
    Iterable entries = configured instanceof List ? (List) configured : null;
    Iterable clean;
    if (entries != null) {
      List<Object> strings = new ArrayList<>();
      // Non-string entries are dropped before validation, e.g. ["u", 5, null] keeps only "u".
      for (Object entry : entries) {
        String url = entry instanceof String ? (String) entry : null;
        if (url != null) {
          strings.add(url);
        }
      }
      clean = strings;
    } else {
      clean = EmptyList.INSTANCE;
    }
    ProbeScheduler probe = probeSettings;
    // The lock is also held by the handover while it reads probeUrls and urlIndex, so the new list
    // and the index reset to 0 change as one step.
    synchronized (probe) {
      List<Object> validated = new ArrayList<>();
      for (Object url : clean) {
        if (Diagnostics.isValidUrl((String) url)) {
          validated.add(url);
        }
      }
      probe.probeUrls = validated.isEmpty() ? ProbeScheduler.defaultProbeUrls : validated;
      probe.urlIndex = 0;
    }
  }

  /** Applies a new config to the active placement, rolling back on failure. */
  public final TunnelResult applyConfig(
      final PipController request,
      final String action) {
    PlatformBridge active = activeTunnel;
    // Before any engine work, the request must pass, in order: a live tunnel, an unended grant,
    // the policy decision, profile creation and config parsing. The first two checks and a fatal
    // denial fail without a rejected event.
    if (active == null) return new FailedResult(TunnelErrors.notConnectedError());
    if (grantEnded)
      return new FailedResult(
          new BridgeException("not_connected", "the grant ended: turn the VPN off first", null));

    PlacementProfile current = (PlacementProfile) active.secondary;
    PolicyDecision decision =
        PolicyEngine.evaluate(
            request,
            current.selector,
            current.configGeneration,
            ipResolver);
    // forced comes from the policy and sends an unchanged config through a full handover anyway.
    boolean forced;
    if (decision instanceof PolicyDenied) {
        PolicyDenied d = (PolicyDenied) decision;
        if (d.fatal) return new FailedResult(d.error);
        return rejectConfig(d.error, action, active);
    }
    if (decision instanceof PolicyAllowed) {
        forced = ((PolicyAllowed) decision).forced;
    } else {
        // Any decision type other than the two above ends apply with this exception.
        throw new NoWhenBranchMatchedException();
    }

    PlacementProfile candidate;
    try {
      // With no key scope in the request, the running selector is kept; the label is always
      // carried over from the running profile.
      KeyScope requested = (KeyScope) request.keyScope;
      candidate =
          ProfileFactory.create(
              (PlacementState) request.placement,
              requested == null ? ((PlacementProfile) active.secondary).selector : requested,
              ((PlacementProfile) active.secondary).label,
              System.currentTimeMillis(),
              "xray");
    } catch (BridgeException e) {
      return rejectConfig(e, action, active);
    }

    XrayTunnelConfig config;
    try {
      config = toXrayConfig(candidate);
    } catch (BridgeException e) {
      return rejectConfig(e, action, active);
    }
    // The recovery policy is applied before the equality check, so even an unchanged config
    // updates the probe URLs.
    applyRecoveryPolicy((PlacementState) request.placement);

    // When the parameters are equal and not forced, the candidate's path, generation, config
    // generation, server address and restore time are copied onto the running profile, and the
    // tunnel is left as it is.
    if (!forced && config.equals((XrayTunnelConfig) ((ChannelRegistry) active.primary).payload)) {
      // Parameters unchanged: no engine restart.
      PlacementProfile restored =
          PlacementProfile.copy(
              (PlacementProfile) active.secondary,
              candidate.path,
              candidate.generationId,
              candidate.configGeneration,
              candidate.serverAddress,
              candidate.restoreTimeMs,
              false,
              291);
      // The ChannelRegistry is reused, so the running tun and core are untouched.
      activeTunnel = new PlatformBridge((ChannelRegistry) active.primary, restored);
      saveConfig(restored);
      currentStatus();
      listener.notifyStatus();
      return buildResult("applied", "unchanged", action, restored, null, null);
    }

    // A pending engine error rejects the apply before any new tun is opened.
    VpnException imminent = (VpnException) errorSource.invoke();
    if (imminent != null)
      return rejectConfig(ErrorMapping.toBridgeError(imminent), action, active);
    logger.log(
        "apply("
            + action
            + "): handover from config generation "
            + ((PlacementProfile) active.secondary).configGeneration
            + " to "
            + candidate.configGeneration);

    SegmentHandover handover = this.handoverHelper;
    ChannelRegistry previous = (ChannelRegistry) active.primary;
    // Collects named step outcomes (tun, core, verify, old_tun, rollback_core); their summary goes
    // into the log and the ProbeResult.
    NativeSocketState steps = new NativeSocketState((ProviderAction) handover.clock);
    ((Diagnostics) handover.logger).log("handover: start");
    Object result;
    // Labelled block: every exit leaves result set, either to a ConfigWrapper on success or to a
    // ProbeResult on failure.
    swap:
    {
      TunHandle tun;
      try {
        tun = ((PlatformBridge) handover.engine).establishTun(config);
      } catch (VpnException e) {
        // Error codes are lowercased with Locale.ROOT, e.g. a code named ABC is recorded as
        // "failed:abc".
        steps.record("tun", "failed:" + e.errorCode.name().toLowerCase(Locale.ROOT));
        // If no new tun could be opened, the old tunnel has not been touched, so the previous
        // registry is carried in the result.
        ProbeResult failed = new ProbeResult("engine_error", previous, false, true, steps.summary());
        handover.recordFailure(failed, steps);
        result = failed;
        break swap;
      }
      steps.record("tun", "ok");
      ((Diagnostics) ((PlatformBridge) handover.engine).secondary).flush();
      // From here the old registry no longer counts as active; its fd stays open until the
      // verification outcome is known.
      previous.active = false;
      VpnException coreError = ((PlatformBridge) handover.engine).startCore(tun, config);
      // The new registry is active only when startCore returned no error.
      ChannelRegistry started = new ChannelRegistry(tun, config, coreError);
      steps.record(
          "core", coreError != null ? "failed:" + coreError.errorCode.name().toLowerCase(Locale.ROOT) : "ok");
      String failure;
      if (coreError == null) {
        long startedAt = ((ProviderAction) handover.clock).nowMs();
        // Verification gives up once the clock reaches startedAt + timeoutMs, e.g. a start at 1000
        // with a 5000 ms timeout stops after the first failed probe at or past 6000.
        long deadline = handover.timeoutMs + startedAt;
        int probes = 0;
        while (true) {
          probes++;
          ProbeScheduler probe = (ProbeScheduler) handover.probe;
          String url;
          boolean reachable;
          synchronized (probe) {
            List urls = probe.probeUrls;
            // URLs rotate across attempts and across handovers, e.g. with two URLs and urlIndex 3,
            // this attempt uses index 1 and leaves 4.
            url = (String) urls.get(probe.urlIndex++ % urls.size());
            reachable = false;
          }
          try {
            // The network probe runs outside the lock, so applyRecoveryPolicy is not blocked while
            // the probe waits.
            reachable = probe.configSource.probeUrl(url);
          } catch (Exception ignored) {
            // A failing probe counts as unreachable.
          }
          if (reachable) {
            steps.record(
                "verify",
                "ok(" + (((ProviderAction) handover.clock).nowMs() - startedAt) + "ms," + probes + "p)");
            failure = null;
            break;
          }
          // The deadline is checked only after a failed probe, so a late success still counts.
          if (((ProviderAction) handover.clock).nowMs() >= deadline) {
            steps.record(
                "verify",
                "timeout(" + (((ProviderAction) handover.clock).nowMs() - startedAt) + "ms," + probes + "p)");
            failure = "verify_timeout";
            break;
          }
          try {
            Thread.sleep(handover.probeIntervalMs);
          } catch (InterruptedException e) {
            // An interrupt during the sleep escapes as the original InterruptedException,
            // unchecked, and ends apply without a result.
            throw sneakyThrow(e);
          }
        }
      } else {
        failure = "engine_error";
      }
      if (failure == null) {
        // The old tun is closed only after verification passed; a close failure is ignored and
        // still recorded as closed.
        ParcelFileDescriptor oldFd = (ParcelFileDescriptor) ((TunHandle) previous.handle).fd;
        try {
          oldFd.close();
        } catch (IOException ignored) {
        }
        steps.record("old_tun", "closed");
        ((Diagnostics) handover.logger).log("handover: applied (" + steps.summary() + ")");
        result = new ConfigWrapper(started);
      } else {
        // Restart the core with the old config on the new tun, then close the old tun.
        ((Diagnostics) ((PlatformBridge) handover.engine).secondary).flush();
        // The new registry is marked inactive before the core is restarted with the previous
        // config.
        started.active = false;
        VpnException rollbackError =
            ((PlatformBridge) handover.engine).startCore(
                (TunHandle) started.handle, (XrayTunnelConfig) previous.payload);
        steps.record(
            "rollback_core",
            rollbackError != null ? "failed:" + rollbackError.errorCode.name().toLowerCase(Locale.ROOT) : "ok");
        // The old tun is closed on the rollback path too, so the previous config keeps running on
        // the new tun.
        ParcelFileDescriptor oldFd = (ParcelFileDescriptor) ((TunHandle) previous.handle).fd;
        try {
          oldFd.close();
        } catch (IOException ignored) {
        }
        // This registry pairs the new tun with the old config and is active only if the rollback
        // start succeeded.
        ChannelRegistry restoredTunnel =
            new ChannelRegistry(
                (TunHandle) started.handle, (XrayTunnelConfig) previous.payload, rollbackError);
        ProbeResult failed =
            new ProbeResult(failure, restoredTunnel, rollbackError != null, false, steps.summary());
        result = failed;
        handover.recordFailure(failed, steps);
      }
    }

    PlatformBridge next;
    if (result instanceof ConfigWrapper) {
      lastFailure = null;
      next = new PlatformBridge(((ConfigWrapper) result).config, candidate);
      // A stop during the handover has cleared or replaced activeTunnel; the new tun is then
      // released and apply reports not connected.
      synchronized (this) {
        if (activeTunnel != active) {
          tunnelEngine.releaseTun((ChannelRegistry) ((ConfigWrapper) result).config);
          return new FailedResult(TunnelErrors.notConnectedError());
        }
        activeTunnel = next;
      }
      // Probe state is reset and the profile saved only after the new pair is published.
      probeSettings.resetProbes();
      saveConfig(TunnelRuntime.cameUp(candidate));
      setFrameRate(ConnectionState.CONNECTED);
      currentStatus();
      listener.notifyStatus();
      return buildResult("applied", "applied", action, candidate, null, null);
    }
    if (result instanceof ProbeResult) {
      // Rolled back: the old config keeps running.
      lastFailure = new ViewKey(candidate.path, candidate.configGeneration);
      ProbeResult rolledBack = (ProbeResult) result;
      // The rollback pair keeps the old profile but uses the registry on the new tun.
      next = new PlatformBridge(rolledBack.server, (PlacementProfile) active.secondary);
      synchronized (this) {
        if (activeTunnel != active) {
          tunnelEngine.releaseTun((ChannelRegistry) rolledBack.server);
          return new FailedResult(TunnelErrors.notConnectedError());
        }
        activeTunnel = next;
      }
      // When retryable is false, the tunnel returns to CONNECTING with fresh probe state;
      // otherwise the published state is left alone.
      if (!rolledBack.retryable) {
        probeSettings.resetProbes();
        setFrameRate(ConnectionState.CONNECTING);
      }
      currentStatus();
      listener.notifyStatus();
      // An empty step summary is sent as a null detail, and the result reports the old profile,
      // which is still running.
      String detail = rolledBack.detail;
      return buildResult(
          "rolled_back",
          "rolled_back",
          action,
          (PlacementProfile) active.secondary,
          rolledBack.name,
          detail.length() == 0 ? null : detail);
    }
    throw new NoWhenBranchMatchedException();
  }

  /** Applies the decoded cleanup action to the store and emits the stop event, if any. */
  public final void reset(final ResetRequest request) {
    PlatformBridge decoded = Codec.decodeReset(request);
    // The cleanup ordinal picks the branch: 0 clears the store, 1 rewrites a restorable profile
    // through PlacementProfile.copy with null and zero fields, and 2 leaves the store unchanged.
    int ordinal = ((CleanupAction) decoded.secondary).ordinal();
    PlacementProfileStore store = configStore;
    switch (ordinal) {
      case 0:
        store.clear();
        break;
      case 1:
        try {
          PlacementProfile profile = store.loadProfile();
          if (profile != null && profile.restorable) {
            store.save(PlacementProfile.copy(profile, null, null, 0L, null, 0L, false, 255));
          }
        } catch (IOException e) {
          store.clear();
        }
        break;
      case 2:
        break;
      default:
        throw new NoWhenBranchMatchedException();
    }
    String stopReason = (String) decoded.primary;
    // No stop event is emitted when the decoded stop reason is null.
    if (stopReason != null) {
      eventSink.invoke(new StoppedEvent(stopReason));
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Publishes FAILED and tells the host the service stopped before the error is returned.
   */
  public final FailedResult fail(final BridgeException error) {
    setFrameRate(ConnectionState.FAILED);
    listener.notifyStopped();
    return new FailedResult(error);
  }

  /**
   * Emits the placement event and builds the result map; identity fields are
   * included only when known.
   */
  public final ValueResult buildResult(
      final String op,
      final String resultLabel,
      final String trigger,
      final PlacementProfile active,
      final String failed,
      final String failureDetail) {
    // The event is emitted before the map is built, on both the applied and the rolled-back paths.
    eventSink.invoke(
        new PlacementEvent(
            op,
            trigger,
            active.path,
            active.generationId,
            active.configGeneration,
            failed,
            failureDetail));
    MapBuilder encoded = new MapBuilder();
    encoded.put("result", resultLabel);
    String path = active.path;
    if (path != null) {
      encoded.put("placementId", path);
    }
    Number generation = active.generationId;
    if (generation != null) {
      // generation is stored as a long, e.g. an Integer 7 becomes 7L.
      encoded.put("generation", generation.longValue());
    }
    // configGeneration is always present, even when path and generation are null.
    encoded.put("configGeneration", active.configGeneration);
    if (failed != null) {
      encoded.put("reason", failed);
    }
    return new ValueResult(encoded.build());
  }

  public final void saveConfig(
      final PlacementProfile header) {
    // A failed write clears the store and is otherwise swallowed, so callers never see an
    // IOException.
    try {
      configStore.save(header);
    } catch (IOException e) {
      configStore.clear();
    }
  }

  /**
   * Rejected result; emits a `rejected` placement event unless the trigger is
   * "apply". A string "reason" in the error details wins over the error code.
   */
  public final FailedResult rejectConfig(
      final BridgeException error,
      final String action,
      final PlatformBridge current) {
    // With action "apply", no event is emitted; any other trigger reports the running profile's
    // identity, not the refused one.
    if (!action.equals("apply")) {
      PlacementProfile profile = (PlacementProfile) current.secondary;
      Map details = error.details;
      Object reason = details != null ? details.get("reason") : null;
      String declared = reason instanceof String ? (String) reason : null;
      eventSink.invoke(
          new PlacementEvent(
              "rejected",
              action,
              profile.path,
              profile.generationId,
              profile.configGeneration,
              declared == null ? error.code : declared,
              null));
    }
    return new FailedResult(error);
  }

  /** Publish the new state to the bound client. */
  public final void setFrameRate(final ConnectionState state) {
    this.state = state;
    PlatformHandler messenger = listener.service.messengerHolder;
    // what is 1 and arg1 is the state's ordinal, e.g. 2 for the third declared ConnectionState.
    Message message = Message.obtain(null, 1, state.ordinal(), 0);
    Messenger client = (Messenger) messenger.primary;
    // With no bound client, the state is still stored but nothing is sent.
    if (client == null) {
      return;
    }
    ((Handler) messenger.secondary).post(new TaskRunnable(client, message, messenger, 24));
  }

  /**
   * Connect and restore share this path; restore skips saving the profile, and every failure goes
   * through fail, which publishes FAILED.
   */
  public final TunnelResult startTunnel(final PlacementProfile profile, final boolean restore) {
    XrayTunnelConfig config;
    try {
      config = toXrayConfig(profile);
    } catch (BridgeException error) {
      return fail(error);
    }
    VpnException probe;
    ChannelRegistry t;
    try {
      PlatformBridge engine = tunnelEngine;
      TunHandle tun = engine.establishTun(config);
      // The core start result is kept instead of thrown, so a tun that opened while its core
      // failed can be released below.
      t = new ChannelRegistry(tun, config, probe = engine.startCore(tun, config));
    } catch (VpnException error) {
      return fail(ErrorMapping.toBridgeError(error));
    }
    if (probe != null) {
      tunnelEngine.releaseTun(t);
      return fail(ErrorMapping.toBridgeError(probe));
    }
    activeTunnel = new PlatformBridge(t, profile);
    // A fresh tunnel clears the grant-ended flag and any remembered failure.
    grantEnded = false;
    lastFailure = null;
    logger.log("tunnel up (" + (restore ? "restore" : "connect") + "), config generation " + profile.configGeneration);
    probeSettings.resetProbes();
    if (!restore) saveConfig(TunnelRuntime.cameUp(profile));
    currentStatus();
    listener.notifyStatus();
    return TunnelErrors.EMPTY;
  }

  public final void stopTunnel(final ResetRequest request) {
    PlatformBridge t;
    // The tunnel is detached under the lock first, so an apply that finishes later sees the change
    // and releases its own tun.
    synchronized (this) {
      t = activeTunnel;
      activeTunnel = null;
    }
    // With no tunnel up, only the cleanup and the stopped notification run; otherwise
    // DISCONNECTING is published before the release and DISCONNECTED after it.
    if (t != null) {
      setFrameRate(ConnectionState.DISCONNECTING);
      grantEnded = false;
      lastFailure = null;
      tunnelEngine.releaseTun((ChannelRegistry) t.primary);
      setFrameRate(ConnectionState.DISCONNECTED);
      listener.notifyStatus();
    }
    reset(request);
    listener.notifyStopped();
  }

}
