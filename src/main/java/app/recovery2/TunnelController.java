/*
 * Keeps a tunnel's health verdict up to date and drives recovery attempts from it. refreshStatus
 * runs computeStatus, which collects link, power, traffic and handshake readings and feeds them
 * into a RecoveryStateMachine. It then picks a TunnelRoute verdict, turns verdict changes into
 * notifications, polls and recovery requests, and asks the SyncHolder scheduler whether an attempt
 * may start. Server answers return through performRequest, which updates both the scheduler and
 * the state machine, logs the attempt outcome and re-evaluates. The synchronized entry points all
 * finish with refreshStatus, so each change of state produces a fresh decision.
 */
package app.recovery2;

import android.os.PowerManager;

import kotlin.collections.CollectionsKt;
import app.control.CrashReporter;
import app.dispatch.DispatchCallback;
import app.dispatch.SyncHolder;
import app.dispatch.TaggedDelegate;
import app.graphics.ChannelRegistry;
import app.graphics.ProbeScheduler;
import app.graphics.XrayVpnController;
import app.media.MediaHelpers;
import app.tunnel.VpnNotifications;
import app.recovery.AttemptTask;
import app.recovery.RecoveryHandler;
import app.request.RequestBuilder;
import pending.PendingTrigger;
import app.bridge.PlatformBridge;
import app.text.MessageFormats;
import app.tunnel.Client;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.RecoveryEvent;
import app.tunnel.RecoveryState;
import app.tunnel.Snapshot;
import app.tunnel.Tunnel;
import app.tunnel.TunnelEventLogger;
import app.tunnel.TunnelRoute;
import app.tunnel.WatchdogEvent;
import kotlin.Pair;
import app.vpn.ClockSource;
import app.vpn.WgStats;
import app.vpn.WireguardBackend;
import app.vpn.bridge.AttemptCallback;
import app.vpn.bridge.BridgeController;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.AndroidPowerAdapter;
import app.vpn.bridge.SessionStore;
import app.vpn.bridge.SessionTask;
import app.vpn.bridge.RecoveryTokenRepository;
import app.vpn.bridge.TokenValid;
import app.webview.CallHandler;
import java.io.IOException;
import java.util.ArrayList;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TunnelController {
    /**
     * Last rx byte counter read from the stats backend, kept as the baseline for spotting new
     * traffic; it is only overwritten when a reading exists.
     */
    public Long lastSeenTime;
    /**
     * Decision from the latest computeStatus pass, handed back to reentrant refreshStatus calls;
     * it is null until the first pass.
     */
    public WatchdogDecision lastResult;
    /**
     * Verdict, deadline and attention flag from the last logged WatchdogEvent; a new event is
     * logged only when one of the three changes.
     */
    public TunnelRoute lastState;
    public Long lastDeadline;
    public Boolean lastRequiresAttention;
    /**
     * Attempt most recently passed to startAttempt; performRequest reports each later answer
     * against it, and nothing here ever clears it.
     */
    public RecoveryAttempt pendingAttempt;
    /**
     * Dedupe key of the last RecoveryEvent published through publishChange.
     */
    public String lastAnswer;
    /**
     * Reentrancy guard so computeStatus is never nested inside itself on the same call chain.
     */
    public boolean evaluating;
    /**
     * Set after an applied answer; while it is true requestRetry does nothing, and only clearBlock
     * or resetState reset it.
     */
    public boolean blocked;
    public final Tunnel protocol;
    public final TunnelEventLogger bus;
    public final RecoveryStateSource snapshotSource;
    public final RequestBuilder powerProvider;
    public final TaggedDelegate statsHolder;
    public final Client effects;
    public final DispatchCallback tunnelBinding;
    public final ProbeSource pendingEvents;
    public final CallHandler configSource;
    public final RecoveryStateMachine timerState;
    public final SyncHolder sessionState;

    /**
     * Always starts from RecoveryPolicyConfig.DEFAULT, while updateConfig can later swap in other
     * thresholds. The scheduler SyncHolder keeps its state in first and the clock in second, as
     * clearBlock reads them.
     */
    public TunnelController(Tunnel engine, ClockSource clock, TunnelEventLogger eventBus, RecoveryStateSource recoveryStateSource, RequestBuilder requestBuilder, TaggedDelegate delegate, Client client, DispatchCallback binding, ProbeSource phoneProbe, CallHandler bridgeController, RecoverySchedulerState settings) {
        RecoveryPolicyConfig policy = RecoveryPolicyConfig.DEFAULT;
        this.protocol = engine;
        this.bus = eventBus;
        this.snapshotSource = recoveryStateSource;
        this.powerProvider = requestBuilder;
        this.statsHolder = delegate;
        this.effects = client;
        this.tunnelBinding = binding;
        this.pendingEvents = phoneProbe;
        this.configSource = bridgeController;
        WatchdogThresholds thresholds = MediaHelpers.convertRetryPolicy(policy);
        this.timerState = new RecoveryStateMachine(engine, thresholds, clock);
        this.sessionState = new SyncHolder(policy, clock, settings);
    }

    /**
     * Drops an event whose key equals the previous key, so a pass that repeats the same wait or
     * outcome logs once. The comparison is null-tolerant, so on the first call any non-null key is
     * published.
     */
    public final void publishChange(RecoveryEvent recoveryEvent, String str) {
        if (Intrinsics.areEqual(str, this.lastAnswer)) {
            return;
        }
        this.lastAnswer = str;
        this.bus.log(recoveryEvent);
    }

    /**
     * Maps a server answer to a RecoveryEvent. Applied answers succeed, transient ones wait, and
     * needs-app or revoked answers exhaust the episode. Adopt-and-retry and regenerate-key answers
     * publish nothing. The wait deadline is the scheduler's nextEligibleMs as read before any
     * event is built.
     */
    public final void reportAttemptResult(RecoveryAttempt attempt, NetResult netResult, ViewOutcome viewOutcome) {
        String triggerWire = attempt.trigger.wireValue;
        int attemptNo = attempt.attemptNumber;
        Long l = ((RecoverySchedulerState) this.sessionState.first).nextEligibleMs;
        RecoveryState recoveryState = RecoveryState.WAITING;
        RecoveryEvent recoveryEvent;
        if (netResult instanceof ApplyAction) {
            String kind = ((ApplyAction) netResult).replaced ? "replaced" : "reasserted";
            RecoveryState succeeded = RecoveryState.SUCCEEDED;
            recoveryEvent = new RecoveryEvent(succeeded, triggerWire, attemptNo, kind, null, 16);
        } else if (netResult.equals(NoneResult.INSTANCE)) {
            recoveryEvent = new RecoveryEvent(recoveryState, triggerWire, attemptNo, "unchanged", l);
        } else if (netResult instanceof NotPlacedAction) {
            recoveryEvent = new RecoveryEvent(recoveryState, triggerWire, attemptNo, null, l);
        } else if (netResult instanceof RetryResult) {
            recoveryEvent = new RecoveryEvent(recoveryState, triggerWire, attemptNo, "rate_limited", l);
        } else if (netResult instanceof FailedResult) {
            // A FailedResult counts as a network error only when the request outcome is
            // EmptyResult; any other outcome is reported as a server error.
            String kind = viewOutcome.equals(EmptyResult.INSTANCE) ? "network_error" : "server_error";
            recoveryEvent = new RecoveryEvent(recoveryState, triggerWire, attemptNo, kind, l);
        } else {
            RecoveryState recoveryState2 = RecoveryState.EXHAUSTED;
            if (netResult instanceof NeedsAppAction) {
                recoveryEvent = new RecoveryEvent(recoveryState2, triggerWire, attemptNo, "needs_app", null, 16);
            } else {
                if (!(netResult instanceof RevokedAction)) {
                    if (!(netResult instanceof AdoptAndRetryAction) && !netResult.equals(RegenerateKeyAction.INSTANCE)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    return;
                }
                recoveryEvent = new RecoveryEvent(recoveryState2, triggerWire, attemptNo, "revoked", null, 16);
            }
        }
        // A waiting event with a known deadline is keyed by that deadline, for example
        // "wait:5000". It then dedupes against the same key from requestRetry, while every other
        // outcome is keyed per attempt by its idempotency key.
        publishChange(recoveryEvent, (recoveryEvent.phase == recoveryState && l != null) ? "wait:" + l : MessageFormats.concat("answer:", attempt.idempotencyKey));
    }

    /**
     * Lifts a needs-app stop once the app has supplied new credentials, under the name the bridge
     * loop uses.
     */
    public final void wake() {
        acknowledgeNeedsApp();
    }

    /** refreshStatus under the name the bridge loop and its poll scheduler use. */
    public final WatchdogDecision evaluate() {
        return refreshStatus();
    }

    /**
     * When called again while a pass is already running, for example from a callback triggered by
     * an effect, it returns the stored decision instead of recomputing. In total computeStatus
     * runs at most three times per call.
     */
    public final WatchdogDecision refreshStatus() {
        if (this.evaluating) {
            return this.lastResult;
        }
        this.evaluating = true;
        try {
            Pair headerEntry = computeStatus();
            int i = 0;
            // re-evaluate at most twice while a retry was requested
            while ((Boolean) headerEntry.getSecond() && i < 2) {
                headerEntry = computeStatus();
                i++;
            }
            return (WatchdogDecision) headerEntry.getFirst();
        } finally {
            this.evaluating = false;
        }
    }

    /**
     * Returns the decision and whether another pass is wanted. The second value is true only when
     * requestRetry reported that it changed the state machine.
     */
    public final Pair computeStatus() {
        Snapshot snapshot = this.snapshotSource.currentState();
        ProbeSource phoneProbe = this.pendingEvents;
        if (phoneProbe != null) {
            ProbeScheduler probeScheduler = (ProbeScheduler) phoneProbe;
            Iterable pendingProbes;
            // Copies and clears the queued probes while holding the scheduler's monitor, then
            // feeds them to the state machine after releasing it.
            synchronized (probeScheduler) {
                pendingProbes = CollectionsKt.toList(probeScheduler.pendingProbes);
                probeScheduler.pendingProbes.clear();
            }
            for (Boolean bool : (Iterable<Boolean>) pendingProbes) {
                boolean probe = bool;
                this.timerState.onEvent(new Probe(probe));
            }
        }
        Long received;
        // Only the kind 12 branch reads byte counters; any other kind, or a backend without stats,
        // yields no reading.
        switch (this.statsHolder.kind) {
            case 12: {
                SyncHolder backend = ((WireguardBackend) this.statsHolder.delegate).runtime.syncHolder;
                WgStats wgStats;
                if (backend != null) {
                    wgStats = ((SyncHolder) backend.second).readStats();
                } else {
                    wgStats = null;
                }
                if (wgStats != null) {
                    received = wgStats.rxBytes;
                    break;
                }
            }
            // falls through when no stats are available
            default:
                received = null;
                break;
        }
        boolean trafficIncreased;
        // Traffic counts as new only when both readings exist and the counter grew. For example,
        // 1000 then 1500 gives true, while 1500 then 1500, or the first reading, gives false.
        if (received != null && this.lastSeenTime != null) {
            long jLongValue = received;
            Long l3 = this.lastSeenTime;
            trafficIncreased = jLongValue > l3;
        } else {
            trafficIncreased = false;
        }
        if (received != null) {
            this.lastSeenTime = received;
        }
        boolean online;
        // A missing snapshot is treated as offline.
        if (snapshot != null) {
            online = snapshot.available;
        } else {
            online = false;
        }
        // The device counts as awake only when interactive and not in idle mode; with no power
        // manager, or if the query throws, it is assumed awake.
        PowerManager powerManager = ((AndroidPowerAdapter) this.powerProvider.monitor).powerManager;
        boolean awake;
        if (powerManager != null) {
            try {
                awake = powerManager.isInteractive() && !powerManager.isDeviceIdleMode();
            } catch (RuntimeException e) {
                awake = true;
            }
        } else {
            awake = true;
        }
        boolean tunnelUp;
        // For kind 12 the tunnel is up when the stats holder's first slot is set, read under that
        // holder's lock; otherwise the active tunnel registry's flag decides, and any missing link
        // means down.
        switch (this.statsHolder.kind) {
            case 12: {
                SyncHolder backend = ((WireguardBackend) this.statsHolder.delegate).runtime.syncHolder;
                if (backend != null) {
                    SyncHolder statsLock = (SyncHolder) backend.second;
                    synchronized (statsLock) {
                        tunnelUp = statsLock.first != null;
                    }
                    break;
                }
                tunnelUp = false;
                break;
            }
            default: {
                PlatformBridge registryRef = ((XrayVpnController) ((PlatformBridge) this.statsHolder.delegate).primary).activeTunnel;
                if (registryRef != null) {
                    ChannelRegistry registry = (ChannelRegistry) registryRef.primary;
                    if (registry != null) {
                        tunnelUp = registry.active;
                        break;
                    }
                }
                tunnelUp = false;
                break;
            }
        }
        Tunnel wireguard = Tunnel.WIREGUARD;
        Long wgHandshakeMs;
        // A handshake time exists only for the WireGuard protocol with kind 12 stats, and only
        // when positive. Seconds become milliseconds, so 1700 gives 1,700,000.
        if (this.protocol == wireguard) {
            switch (this.statsHolder.kind) {
                case 12: {
                    SyncHolder backend = ((WireguardBackend) this.statsHolder.delegate).runtime.syncHolder;
                    WgStats wgStats;
                    if (backend != null) {
                        wgStats = ((SyncHolder) backend.second).readStats();
                    } else {
                        wgStats = null;
                    }
                    if (wgStats != null) {
                        long handshakeSec = wgStats.lastHandshakeEpochSec;
                        if (handshakeSec > 0L) {
                            wgHandshakeMs = handshakeSec * 1000L;
                            break;
                        }
                    }
                    wgHandshakeMs = null;
                    break;
                }
                default:
                    wgHandshakeMs = null;
                    break;
            }
        } else {
            wgHandshakeMs = null;
        }
        RecoveryStateMachine recoveryStateMachine = this.timerState;
        Tunnel tunnel2 = recoveryStateMachine.engine;
        long jNow = recoveryStateMachine.clock.now();
        // Going offline wipes the watch start, failure count and escalation, so an episode begins
        // fresh after reconnecting; the watch start is set only on the first online pass.
        recoveryStateMachine.probingEnabled = online;
        recoveryStateMachine.watchdogEnabled = tunnelUp;
        if (online) {
            if (recoveryStateMachine.watchStartMs == null) {
                recoveryStateMachine.watchStartMs = jNow;
            }
        } else {
            recoveryStateMachine.watchStartMs = null;
            recoveryStateMachine.firstFailureMs = null;
            recoveryStateMachine.failureCount = 0;
            recoveryStateMachine.escalatedAtMs = null;
        }
        // lastCheckMs works the same way: it is stamped on the first awake pass and dropped while
        // asleep.
        if (awake) {
            if (recoveryStateMachine.lastCheckMs == null) {
                recoveryStateMachine.lastCheckMs = jNow;
            }
        } else {
            recoveryStateMachine.lastCheckMs = null;
        }
        // Activity is only recorded for the WireGuard engine. A handshake counts only if newer
        // than the last healthy time, and it is capped at now, so a handshake stamp ahead of the
        // local clock is never stored in the future.
        if (tunnel2 == wireguard) {
            if (wgHandshakeMs != null && wgHandshakeMs > 0L) {
                long jLongValue2 = wgHandshakeMs;
                Long l4 = recoveryStateMachine.lastHealthyMs;
                if (jLongValue2 > (l4 != null ? l4.longValue() : 0L)) {
                    recoveryStateMachine.lastHealthyMs = Math.min(wgHandshakeMs.longValue(), jNow);
                    recoveryStateMachine.recordActivity(Math.min(wgHandshakeMs.longValue(), jNow));
                }
            }
            if (trafficIncreased) {
                recoveryStateMachine.lastReadyMs = jNow;
                recoveryStateMachine.recordActivity(jNow);
            }
        }
        Pair recovery;
        // A recovery trigger is considered only while online and with neither grantState nor
        // networkValidated set. A pending trigger wins, then parking after parkAfterMs without
        // activity, then staleness.
        if (online && recoveryStateMachine.grantState == null && !recoveryStateMachine.networkValidated) {
            PendingTrigger pendingSignal = recoveryStateMachine.pendingTrigger;
            if (pendingSignal != null) {
                RecoveryTrigger pending = (RecoveryTrigger) pendingSignal.trigger;
                recovery = new Pair(pending, null);
            } else {
                Long lastActivity = recoveryStateMachine.lastActivityMs;
                if (lastActivity != null && jNow - lastActivity.longValue() >= recoveryStateMachine.thresholds.parkAfterMs) {
                    recovery = new Pair(RecoveryTrigger.PARKED, null);
                } else {
                    Long lD = recoveryStateMachine.suspectSince(jNow);
                    if (lD != null) {
                        long suspectSince = lD;
                        WatchdogThresholds thresholds = recoveryStateMachine.thresholds;
                        // The stale point lies staleAfterMs minus suspectAfterMs plus one after
                        // suspectSince. With suspectAfterMs 30000, staleAfterMs 90000,
                        // directRecoveryAfterMs 60000 and suspectSince 1000, staleAt is 61001 and
                        // a STALE trigger fires from now 121001.
                        long staleAt = thresholds.staleAfterMs - thresholds.suspectAfterMs + suspectSince + 1L;
                        if (jNow >= thresholds.directRecoveryAfterMs + staleAt) {
                            Long staleSince = staleAt;
                            recovery = new Pair(RecoveryTrigger.STALE, staleSince);
                        } else {
                            recovery = null;
                        }
                    } else {
                        recovery = null;
                    }
                }
            }
        } else {
            recovery = null;
        }
        Long lD2 = recoveryStateMachine.suspectSince(jNow);
        TunnelRoute verdict;
        RecoveryTrigger trigger = null;
        Long staleSinceMs = null;
        // Verdicts are checked in strict precedence: NO_NETWORK, REVOKED, NEEDS_APP, RECOVERING,
        // STALE or SUSPECT, and only then the engine-specific health check.
        if (!online) {
            verdict = TunnelRoute.NO_NETWORK;
        } else if (recoveryStateMachine.grantState != null) {
            verdict = TunnelRoute.REVOKED;
        } else if (recoveryStateMachine.networkValidated) {
            verdict = TunnelRoute.NEEDS_APP;
        } else if (recovery != null) {
            verdict = TunnelRoute.RECOVERING;
            trigger = (RecoveryTrigger) recovery.getFirst();
            staleSinceMs = (Long) recovery.getSecond();
        } else if (lD2 != null) {
            long suspectSince = lD2;
            WatchdogThresholds thresholds = recoveryStateMachine.thresholds;
            long staleAt = thresholds.staleAfterMs - thresholds.suspectAfterMs + suspectSince + 1L;
            // The verdict is STALE from staleAt onward; before that it is SUSPECT. Recovery from
            // staleness waits a further directRecoveryAfterMs.
            if (jNow >= staleAt) {
                verdict = TunnelRoute.STALE;
                staleSinceMs = staleAt;
            } else {
                verdict = TunnelRoute.SUSPECT;
            }
        } else {
            boolean healthy;
            switch (tunnel2.ordinal()) {
                case 0: {
                    long lastSignal = recoveryStateMachine.lastSignalMs();
                    Long age = lastSignal > 0L ? Math.max(0L, jNow - lastSignal) : null;
                    // For ordinal 0 a missing signal gives no age, which is compared as 0, so an
                    // engine with no signal yet passes as healthy.
                    healthy = (age != null ? age.longValue() : 0L) <= recoveryStateMachine.thresholds.suspectAfterMs;
                    break;
                }
                case 1: {
                    Long lastNetwork = recoveryStateMachine.lastNetworkMs;
                    // For ordinal 1 health needs the watchdog enabled and a network stamp at most
                    // 60000 ms old.
                    healthy = recoveryStateMachine.watchdogEnabled && lastNetwork != null && Math.max(0L, jNow - lastNetwork.longValue()) <= 2 * 30000L;
                    break;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }
            if (healthy) {
                verdict = TunnelRoute.HEALTHY;
            } else {
                // keep reporting healthy while the last known state was healthy
                switch (recoveryStateMachine.networkState) {
                    case HEALTHY:
                        verdict = TunnelRoute.HEALTHY;
                        break;
                    default:
                        verdict = TunnelRoute.SUSPECT;
                        break;
                }
            }
        }
        ArrayList<RecoveryAction> arrayList = new ArrayList<>();
        // Tracks whether the verdict differs from the last transport verdict; only such
        // transitions can emit a reassert, poll or direct recovery.
        boolean z4 = verdict != recoveryStateMachine.transportState;
        TunnelRoute tunnelRoute5 = TunnelRoute.NO_NETWORK;
        // NO_NETWORK is never notified and does not overwrite appState, so coming back online to
        // the same verdict sends no second notification.
        if (verdict != tunnelRoute5 && verdict != recoveryStateMachine.appState) {
            arrayList.add(new Notify(verdict));
            recoveryStateMachine.appState = verdict;
        }
        if (z4) {
            // The dormant flag makes a STALE transition poll only once until the verdict passes
            // through NO_NETWORK, HEALTHY or SUSPECT; a STALE to RECOVERING to STALE cycle does
            // not poll again.
            if (verdict == TunnelRoute.STALE && !recoveryStateMachine.dormant) {
                arrayList.add(ReassertAction.INSTANCE);
                arrayList.add(PollAction.INSTANCE);
                recoveryStateMachine.dormant = true;
            } else if (verdict == TunnelRoute.RECOVERING && trigger != null) {
                arrayList.add(new DirectRecover(trigger));
            }
        }
        if (verdict == TunnelRoute.NO_NETWORK || verdict == TunnelRoute.HEALTHY || verdict == TunnelRoute.SUSPECT) {
            recoveryStateMachine.dormant = false;
        }
        if (z4) {
            recoveryStateMachine.lastResetMs = jNow;
            recoveryStateMachine.transportState = verdict;
        }
        // networkState keeps the last verdict other than NO_NETWORK, and the not-healthy fallback
        // above reads it.
        if (verdict != tunnelRoute5) {
            recoveryStateMachine.networkState = verdict;
        }
        // An empty action list becomes a single NoopAction, so the decision always carries at
        // least one action.
        ArrayList list = arrayList.isEmpty() ? CollectionsKt.arrayListOf(new RecoveryAction[]{NoopAction.INSTANCE}) : arrayList;
        Integer handshakeAgeSec;
        if (tunnel2 == wireguard) {
            long jMax3 = recoveryStateMachine.lastSignalMs();
            Long age = jMax3 > 0L ? Math.max(0L, jNow - jMax3) : null;
            if (age != null) {
                // The age is truncated to whole seconds: 45,900 ms gives 45.
                handshakeAgeSec = (int) (age.longValue() / 1000);
            } else {
                handshakeAgeSec = null;
            }
        } else {
            handshakeAgeSec = null;
        }
        long j2 = recoveryStateMachine.lastResetMs;
        RecoveryTrigger trigger2 = verdict == TunnelRoute.RECOVERING ? trigger : null;
        Long l6 = recoveryStateMachine.lastActivityMs;
        boolean z5;
        // Set once the engine has ever recorded a signal: healthy or ready stamps for ordinal 0, a
        // network stamp for ordinal 1.
        switch (tunnel2.ordinal()) {
            case 0:
                z5 = recoveryStateMachine.lastHealthyMs != null || recoveryStateMachine.lastReadyMs != null;
                break;
            case 1:
                z5 = recoveryStateMachine.lastNetworkMs != null;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        WatchdogDecision watchdogDecision = new WatchdogDecision(verdict, list, j2, handshakeAgeSec, online, staleSinceMs, trigger2, l6, z5);
        // Stored before any effect runs, so a reentrant refreshStatus triggered by an effect
        // returns this decision.
        this.lastResult = watchdogDecision;
        // A WatchdogEvent is logged only when a snapshot exists and the verdict, placement
        // deadline or signal flag changed since the last event.
        if (snapshot != null) {
            CallHandler handler = this.configSource;
            PlacementSummary summary;
            PlacementState placementStateE;
            if (handler != null && (placementStateE = ((BridgeController) handler.target).vpnService.currentPlacement()) != null) {
                summary = new PlacementSummary(placementStateE.description, placementStateE.configGeneration, placementStateE.expiresAt);
            } else {
                summary = null;
            }
            boolean z6 = verdict != this.lastState;
            boolean zA = Intrinsics.areEqual(summary != null ? summary.deadlineMs : null, this.lastDeadline);
            boolean zEquals = Boolean.valueOf(z5).equals(this.lastRequiresAttention);
            if (z6 || !zA || !zEquals) {
                this.lastState = verdict;
                this.lastDeadline = summary != null ? summary.deadlineMs : null;
                this.lastRequiresAttention = z5;
                Long handshakeAge = handshakeAgeSec != null ? Long.valueOf(handshakeAgeSec.intValue()) : null;
                String placementId = summary != null ? summary.placementId : null;
                Long configGeneration = summary != null ? summary.configGeneration : null;
                Long deadlineMs = summary != null ? summary.deadlineMs : null;
                this.bus.log(new WatchdogEvent(verdict, this.protocol, j2, online, handshakeAge, z5, placementId, configGeneration, deadlineMs));
            }
        }
        // A healthy verdict clears the recovery scheduler's state through two copy calls, the same
        // pair that resetState uses.
        if (verdict == TunnelRoute.HEALTHY) {
            SyncHolder recoveryLifecycle = this.sessionState;
            RecoverySchedulerState cleared = RecoverySchedulerState.copy((RecoverySchedulerState) recoveryLifecycle.first, null, 0, null, null, null, false, null, 119);
            recoveryLifecycle.first = cleared;
            recoveryLifecycle.first = RecoverySchedulerState.copy(cleared, null, 0, null, null, null, false, null, 57);
        }
        int size = list.size();
        boolean zRequestRetry = false;
        boolean zFlag = false;
        int index = 0;
        while (index < size) {
            RecoveryAction recoveryAction = (RecoveryAction) list.get(index);
            index++;
            // Runs the actions in list order, so a notification is sent before any poll or
            // recovery that the same transition produced.
            if (recoveryAction instanceof Notify) {
                TunnelRoute tunnelRoute6 = ((Notify) recoveryAction).verdict;
                WatchdogNotificationContent content;
                switch (tunnelRoute6) {
                    case NO_NETWORK:
                        content = RecoveryMachineFactory.create(tunnelRoute6, RecoveryPhase.NO_NETWORK);
                        break;
                    case HEALTHY:
                        content = RecoveryMachineFactory.create(tunnelRoute6, RecoveryPhase.HEALTHY);
                        break;
                    case SUSPECT:
                        content = RecoveryMachineFactory.create(tunnelRoute6, RecoveryPhase.SUSPECT);
                        break;
                    case STALE:
                        content = RecoveryMachineFactory.create(tunnelRoute6, RecoveryPhase.STALE);
                        break;
                    case RECOVERING:
                        content = RecoveryMachineFactory.create(tunnelRoute6, RecoveryPhase.RECOVERING);
                        break;
                    case NEEDS_APP:
                        // Needs-app and revoked notifications are built with all three flags set;
                        // every other verdict goes through the factory.
                        content = new WatchdogNotificationContent(tunnelRoute6, RecoveryPhase.NEEDS_APP, true, true, true);
                        break;
                    case REVOKED:
                        content = new WatchdogNotificationContent(tunnelRoute6, RecoveryPhase.REVOKED, true, true, true);
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                BridgeController bridgeController = (BridgeController) this.effects.target;
                Function2 notifier = bridgeController.placementCallback;
                PlacementState placementStateE2 = bridgeController.vpnService.currentPlacement();
                // The current placement's label names the notification, falling back to "Secure
                // Tunnel" when there is no placement.
                notifier.invoke(placementStateE2 != null ? placementStateE2.label : "Secure Tunnel", content);
                continue;
            }
            // ReassertAction carries no effect in this loop; on a STALE transition the poll that
            // follows it does the work.
            if (Intrinsics.areEqual(recoveryAction, ReassertAction.INSTANCE)) {
                continue;
            }
            if (Intrinsics.areEqual(recoveryAction, PollAction.INSTANCE)) {
                ((BridgeController) this.effects.target).poll();
                continue;
            }
            // requestRetry is called before the OR, so it runs for every DirectRecover, even when
            // an earlier one already asked for a retry.
            if (recoveryAction instanceof DirectRecover) {
                zRequestRetry = requestRetry(watchdogDecision, ((DirectRecover) recoveryAction).trigger) || zRequestRetry;
                zFlag = true;
                continue;
            }
            if (!Intrinsics.areEqual(recoveryAction, NoopAction.INSTANCE)) {
                throw new NoWhenBranchMatchedException();
            }
        }
        // While the verdict stays RECOVERING no transition fires, so each later pass asks the
        // scheduler again with the stored trigger. The scheduler then decides whether to start,
        // wait or stop.
        if (!zFlag && watchdogDecision.verdict == TunnelRoute.RECOVERING) {
            RecoveryTrigger gateTrigger = watchdogDecision.recoveryTrigger;
            if (gateTrigger != null) {
                zRequestRetry = requestRetry(watchdogDecision, gateTrigger) || zRequestRetry;
            }
        }
        return new Pair(watchdogDecision, zRequestRetry);
    }

    /**
     * Records the attempt before publishing and dispatching it, so an answer that comes back
     * through performRequest is reported against this attempt. The "attempt:" key logs each
     * idempotency key once.
     */
    public final void startAttempt(RecoveryAttempt attempt) {
        this.pendingAttempt = attempt;
        String triggerWire = attempt.trigger.wireValue;
        int attemptNo = attempt.attemptNumber;
        publishChange(new RecoveryEvent(RecoveryState.ATTEMPTING, triggerWire, attemptNo, null, null, 24), "attempt:" + attempt.idempotencyKey);
        BridgeController bridgeController = (BridgeController) this.effects.target;
        RecoveryHandler recoveryController = bridgeController.networkProbe;
        bridgeController.prepareRecovery();
        AttemptCallback outcome = new AttemptCallback(bridgeController, 2);
        // The attempt runs as a task on the recovery handler's dispatcher.
        recoveryController.dispatcher.submit(new AttemptTask(recoveryController, attempt, outcome, 0));
    }

    /**
     * Lifts the scheduler block at the clock's current time only when an applied answer had set
     * it, then re-evaluates. Calling it while not blocked only re-evaluates.
     */
    public final synchronized void clearBlock() {
        if (this.blocked) {
            SyncHolder recoveryLifecycle = this.sessionState;
            recoveryLifecycle.unblock(((ClockSource) recoveryLifecycle.second).now(), null);
        }
        this.blocked = false;
        refreshStatus();
    }

    /**
     * Drops the block, resets the state machine and clears the scheduler state with the same two
     * copies used on a healthy verdict, then re-evaluates.
     */
    public final synchronized void resetState() {
        this.blocked = false;
        this.timerState.onEvent(Reset.INSTANCE);
        SyncHolder recoveryLifecycle = this.sessionState;
        RecoverySchedulerState cleared = RecoverySchedulerState.copy((RecoverySchedulerState) recoveryLifecycle.first, null, 0, null, null, null, false, null, 119);
        recoveryLifecycle.first = cleared;
        recoveryLifecycle.first = RecoverySchedulerState.copy(cleared, null, 0, null, null, null, false, null, 57);
        refreshStatus();
    }

    /**
     * Classifies an answer against the configuration generation, protocol, fingerprint and
     * placement that are actually running, then applies it. Adopt-and-retry and regenerate-key
     * results go back to the caller without touching any state or logging an outcome.
     */
    public final synchronized NetResult performRequest(ViewOutcome clientRequest, RecoveryContext requestDetails) {
        NetResult controlResultJ = CrashReporter.evaluate(clientRequest, requestDetails.appliedConfigGeneration, requestDetails.appliedProtocol, requestDetails.runningFingerprint, requestDetails.runningPlacementId, requestDetails.retryUsed);
        boolean z = (controlResultJ instanceof AdoptAndRetryAction) || controlResultJ.equals(RegenerateKeyAction.INSTANCE);
        if (z) {
            return controlResultJ;
        }
        // The scheduler sees every remaining result first, so the outcome event published below
        // reads its updated nextEligibleMs.
        this.sessionState.applyEvent(controlResultJ);
        RecoveryAttempt recoveryAttempt = this.pendingAttempt;
        if (controlResultJ instanceof RevokedAction) {
            this.timerState.onEvent(new Revoked(((RevokedAction) controlResultJ).cause));
        } else if (controlResultJ instanceof NeedsAppAction) {
            this.timerState.onEvent(NeedsAppEvent.INSTANCE);
        } else if (controlResultJ instanceof NotPlacedAction) {
            this.timerState.onEvent(new ViewAdopted(((NotPlacedAction) controlResultJ).view));
        }
        // Without a started attempt the answer still updates state but publishes no outcome.
        if (recoveryAttempt != null) {
            reportAttemptResult(recoveryAttempt, controlResultJ, clientRequest);
        }
        // An applied answer blocks further retries and returns without re-evaluating; clearBlock
        // lifts the block and runs the next evaluation.
        if (controlResultJ instanceof ApplyAction) {
            this.blocked = true;
            return controlResultJ;
        }
        refreshStatus();
        return controlResultJ;
    }

    /**
     * Ends recovery with the given reason, the same way a revoked answer does, and re-evaluates.
     */
    public final synchronized void onSignal(RecoveryStopReason recoveryStopReason) {
        this.timerState.onEvent(new Revoked(recoveryStopReason));
        refreshStatus();
    }

    /**
     * Only a scheduler stopped by a needs-app block is released here; other block kinds stay in
     * place, while the state machine always gets the acknowledgement.
     */
    public final synchronized void acknowledgeNeedsApp() {
        this.timerState.onEvent(AcknowledgeEvent.INSTANCE);
        SyncHolder recoveryLifecycle = this.sessionState;
        RecoverySchedulerState recoverySchedulerState = (RecoverySchedulerState) recoveryLifecycle.first;
        if (recoverySchedulerState.block == BackoffBlock.NEEDS_APP) {
            recoveryLifecycle.first = RecoverySchedulerState.copy(recoverySchedulerState, null, 0, null, null, null, false, null, 111);
        }
        refreshStatus();
    }

    public final synchronized void updateConfig(PlacementViewSummary placementViewSummary, RecoveryPolicyConfig recoveryPolicyConfig) {
        // A null policy keeps the current thresholds and profile; the scheduler state is reset and
        // the new view adopted either way.
        if (recoveryPolicyConfig != null) {
            RecoveryStateMachine recoveryStateMachine = this.timerState;
            WatchdogThresholds thresholds = MediaHelpers.convertRetryPolicy(recoveryPolicyConfig);
            recoveryStateMachine.thresholds = thresholds;
            this.sessionState.third = recoveryPolicyConfig.profile();
        }
        SyncHolder recoveryLifecycle = this.sessionState;
        recoveryLifecycle.first = RecoverySchedulerState.copy((RecoverySchedulerState) recoveryLifecycle.first, null, 0, null, null, null, false, null, 95);
        this.timerState.onEvent(new ViewAdopted(placementViewSummary));
        refreshStatus();
    }

    /**
     * Returns true only when it fed a needs-app event to the state machine, which tells
     * refreshStatus to run another pass. Scheduler outcomes and the blocked case return false.
     */
    public final boolean requestRetry(WatchdogDecision watchdogDecision, RecoveryTrigger trigger) {
        if (!this.blocked) {
            DispatchCallback binding = this.tunnelBinding;
            BridgeController bridgeController = (BridgeController) binding.first;
            KeyScope scope = (KeyScope) binding.second;
            RecoveryTokenRepository tokenService = bridgeController.tokens;
            SessionStore sessionStore = tokenService.store;
            ControlSession controlSession = null;
            try {
                controlSession = (ControlSession) sessionStore.execute(new SessionTask(sessionStore, scope, 0));
            } catch (IOException e) {
                // the session stays null when it cannot be read
            }
            // The session read for the binding's key scope decides whether a recovery token is
            // usable; a session that failed to load is passed on as null.
            boolean z = tokenService.tokenStatus(controlSession) instanceof TokenValid;
            RecoveryState recoveryState = RecoveryState.EXHAUSTED;
            SyncHolder recoveryLifecycle = this.sessionState;
            if (!z) {
                // The attempt number shown is the scheduler's episode count plus one, meaning the
                // attempt that would have run. The fixed "noToken" key logs a missing token once
                // until another event is published.
                int attemptNo = ((RecoverySchedulerState) recoveryLifecycle.first).episodeAttempts + 1;
                publishChange(new RecoveryEvent(recoveryState, trigger.wireValue, attemptNo, "needs_app", null, 16), "noToken");
                this.timerState.onEvent(NeedsAppEvent.INSTANCE);
                return true;
            }
            Long staleSince = watchdogDecision.staleSinceMs;
            Integer num = watchdogDecision.handshakeAgeSec;
            // A missing handshake age is passed as 0 seconds.
            RecoveryOutcome outcome = recoveryLifecycle.planAttempt(trigger, staleSince, num != null ? num.intValue() : 0, false);
            String str = trigger.wireValue;
            if (outcome instanceof StartOutcome) {
                startAttempt(((StartOutcome) outcome).attempt);
            } else if (!outcome.equals(VpnDriver.INSTANCE)) {
                if (outcome instanceof WaitOutcome) {
                    int attemptNo2 = ((RecoverySchedulerState) recoveryLifecycle.first).episodeAttempts + 1;
                    long j2 = ((WaitOutcome) outcome).untilMs;
                    Long until = j2;
                    // Keyed by the wait deadline, so repeated passes waiting for the same time
                    // publish one event.
                    publishChange(new RecoveryEvent(RecoveryState.WAITING, str, attemptNo2, null, until, 8), "wait:" + j2);
                } else if (outcome instanceof ExhaustedOutcome) {
                    int attemptNo3 = ((RecoverySchedulerState) recoveryLifecycle.first).episodeAttempts + 1;
                    publishChange(new RecoveryEvent(recoveryState, str, attemptNo3, null, null, 24), "exhausted");
                } else {
                    if (!(outcome instanceof BlockedOutcome)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    int attemptNo4 = ((RecoverySchedulerState) recoveryLifecycle.first).episodeAttempts + 1;
                    BackoffBlock backoffBlock2 = ((BlockedOutcome) outcome).block;
                    String kind = backoffBlock2.key;
                    // The block kind is the event detail, and each distinct block is published
                    // once in a row.
                    publishChange(new RecoveryEvent(recoveryState, str, attemptNo4, kind, null, 16), "blocked:" + backoffBlock2);
                }
            }
        }
        return false;
    }
}
