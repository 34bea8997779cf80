package app.vpn.bridge;

import auth.BearerToken;
import callbacks.ControllerCallback;
import events.EventSink;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import backoff.BackoffState;
import model.Placement;
import power.PowerListener;
import recovery.DecisionBlocked;
import recovery.DecisionNone;
import recovery.DecisionStarted;
import recovery.DecisionUnavailable;
import recovery.NetworkReconnected;
import recovery.PhaseAttempting;
import recovery.PhaseExhausted;
import recovery.PhaseIdle;
import recovery.PhaseWaiting;
import recovery.RecoveryLimits;
import recovery.RecoveryPhase;
import recovery.RecoverySession;
import recovery.RecoveryState;
import recovery.RecoveryStatus;
import app.recovery2.RecoveryTrigger;
import recovery.RecoveryTuning;
import recovery.SessionClosed;
import recovery.SessionResumed;
import recovery.SessionSnapshot;
import recovery.StartAccepted;
import recovery.StartBlocked;
import recovery.StartBusy;
import recovery.StartIgnored;
import recovery.StartRejected;
import recovery.StartResult;
import recovery.UserRecoveryRequested;
import runtime.Clock;
import app.vpn.ActionTask2;
import runtime.RecordUpdate;
import shared.BoundCall;
import shared.ConnectivityFeed;
import shared.DeferredTask;
import shared.RecoveryMachine;
import status.BridgeStatus;
import telemetry.Telemetry;
import vpn.ApiClient;
import vpn.BridgeEventBus;
import vpn.PlacementStatus;
import vpn.ReconnectedEvent;
import vpn.RecoveryStage;
import vpn.TunnelInfo;
import vpn.TunnelOwner;
import vpn.TunnelProtocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Links the active tunnel to one recovery session and one poll scheduler. sync() builds or
 * replaces the session when the tunnel owner's key changes. reset() tears everything down.
 */
public final class BridgeController {
    public RecoverySession session;
    public String ownerKey;
    public TunnelOwner owner;
    /**
     * poll() sets this when it hands a request to the executor and returns early while it is set,
     * so a second fetch never starts alongside the first. reset() clears it.
     */
    public boolean pollInFlight;
    /**
     * These hold the last state and checkpoint sent to the token store. persistRecoveryState()
     * compares against them to skip repeated writes.
     */
    public RecoveryState savedState;
    public Long savedCheckpointMs;
    public final TunnelProvider tunnels;
    public final RecoveryTokenRepository tokens;
    public final RecoveryLimits limits;
    public final PowerListener powerListener;
    public final BridgeEventBus bus;
    public final Clock clock;
    public final BackgroundExecutor executor;
    public final Function2 placementCallback;
    public final FunctionReferenceImpl onChanged;
    public final Telemetry telemetry;
    public final Function1 logger;
    public final RecoveryTuning tuning;
    public final com.google.crypto.tink.internal.q_2 placementFetcher;
    public final PollScheduler scheduler;
    public final ArrayList resetListeners;
    public ArrayList recoveryCallbacks;
    public final ApiClient client;

    public BridgeController(TunnelProvider tunnels, RecoveryTokenRepository tokens, RecoveryLimits limits,
            PowerListener powerListener, BridgeEventBus bus, Clock clock, BackgroundExecutor executor,
            ApiClientFactory clientFactory, Function2 placementCallback, Function0 onChanged, Telemetry telemetry,
            Function1 logger, RecoveryTuning tuning) {
        this.tunnels = tunnels;
        this.tokens = tokens;
        this.limits = limits;
        this.powerListener = powerListener;
        this.bus = bus;
        this.clock = clock;
        this.executor = executor;
        this.placementCallback = placementCallback;
        this.onChanged = (FunctionReferenceImpl) onChanged;
        this.telemetry = telemetry;
        this.logger = logger;
        this.tuning = tuning;
        // The fetcher and the scheduler each get their own controller reference and their own
        // bound emit and clock references. The fetcher is built first because the scheduler
        // constructor takes it.
        ControllerRef fetcherRef = new ControllerRef(this, 0);
        EventSink fetcherEmit = new EventSink(1, bus, BridgeEventBus.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 28);
        ActionTask2 fetcherClock = new ActionTask2(0, clock, Clock.class, "nowMs", "nowMs()J", 0, 0, 12);
        placementFetcher = new com.google.crypto.tink.internal.q_2(tokens, tunnels, fetcherRef, fetcherEmit, fetcherClock, logger);
        ControllerRef schedulerRef = new ControllerRef(this, 1);
        EventSink schedulerEmit = new EventSink(1, bus, BridgeEventBus.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 29);
        ActionTask2 schedulerClock = new ActionTask2(0, clock, Clock.class, "nowMs", "nowMs()J", 0, 0, 13);
        scheduler = new PollScheduler(tokens, tunnels, placementFetcher, clientFactory, schedulerRef, schedulerEmit, schedulerClock, logger);
        resetListeners = new ArrayList<>();
        recoveryCallbacks = new ArrayList<>();
        // The client is built last, so every other field is already assigned when it receives this
        // controller.
        client = new ApiClient(this);
    }

    /**
     * State is persisted before listeners run, so a listener never sees a status that was not
     * first offered to the store.
     */
    public final void notifyChanged() {
        persistRecoveryState();
        ((Function0) onChanged).invoke();
    }

    /**
     * With no session, the status is all nulls. The placement status and the recovery status are
     * read under two separate locks, so they can come from slightly different moments.
     */
    public final BridgeStatus snapshot() {
        RecoverySession current = session;
        Long none = null;
        if (current == null) {
            return new BridgeStatus(null, null, null, 20);
        }
        Object companion = BridgeStatus.Companion;
        PlacementStatus status;
        synchronized (current) {
            SessionSnapshot last = current.lastResult;
            status = last != null ? last.status : null;
        }
        RecoveryStatus recoveryStatus;
        synchronized (current) {
            RecoveryPhase phase = current.machine.phase();
            RecoveryStage stage;
            // Every phase maps to one stage. An unrecognised phase throws instead of being
            // reported as some other stage.
            if (phase.equals(PhaseIdle.INSTANCE)) {
                stage = RecoveryStage.IDLE;
            } else if (phase.equals(PhaseAttempting.INSTANCE)) {
                stage = RecoveryStage.ATTEMPTING;
            } else if (phase instanceof PhaseWaiting) {
                stage = RecoveryStage.WAITING;
            } else {
                if (!phase.equals(PhaseExhausted.INSTANCE)) {
                    throw new NoWhenBranchMatchedException();
                }
                stage = RecoveryStage.EXHAUSTED;
            }
            PhaseWaiting waiting;
            if (phase instanceof PhaseWaiting) {
                waiting = (PhaseWaiting) phase;
            } else {
                waiting = null;
            }
            // A retry time exists only while the phase is waiting; every other phase gives null.
            Long retryAtMs = waiting != null ? Long.valueOf(waiting.untilMs) : none;
            RecoveryMachine machine = current.machine;
            List entries = ((RecoveryState) machine.state).entries;
            // Only entries still active at the machine's own clock reading are counted.
            int size = RecoveryMachine.activeEntries(((Clock) machine.clock).nowMs(), entries).size();
            recoveryStatus = new RecoveryStatus(stage, retryAtMs, size);
        }
        Placement placement = scheduler.placement;
        return new BridgeStatus(status, recoveryStatus, placement, 20);
    }

    /**
     * Unblocks the scheduler and brings the next poll to at most one second away. Example: a poll
     * due at now+60000 moves to now+1000. A poll due at now+400 stays where it is.
     */
    public final void pollSoon() {
        RecoverySession current = session;
        if (current == null) {
            return;
        }
        current.wake();
        PollScheduler poller = scheduler;
        // This clears the block that onTokenExpired sets, so tick() can poll again.
        poller.blocked = false;
        poller.nextPollAtMs = Math.min(poller.nextPollAtMs, ((Number) poller.clock.invoke()).longValue() + 1000L);
        notifyChanged();
    }

    /** pollSoon under the name the WireGuard service's tasks use (after new credentials). */
    public final void resetBackoff() {
        pollSoon();
    }

    /** sync under the name the WireGuard service's tasks use. */
    public final void connect(boolean resume) {
        sync(resume);
    }

    /** poll under the name the WireGuard service's status reply uses. */
    public final void refreshBusy() {
        poll();
    }

    /** requestRecovery under the name the WireGuard service's recover command uses. */
    public final void enqueue(Function1 callback) {
        requestRecovery(callback);
    }

    public final void markReconnected(long timestampMs, Long previousMs) {
        bus.emit(new ReconnectedEvent(timestampMs, previousMs));
        RecoverySession current = session;
        if (current != null) {
            synchronized (current) {
                current.events.post(NetworkReconnected.INSTANCE);
                RecoveryMachine machine = current.machine;
                machine.state = RecoveryState.copy((RecoveryState) machine.state, null, 0, null, null, null, false, null, 95);
                current.evaluate();
            }
        }
        notifyChanged();
    }

    /**
     * The store is written only when the recovery state differs from the last saved one, or when
     * the checkpoint has moved more than 300000 ms past the saved one. Example: saved 1000000, new
     * 1250000 gives no write for the checkpoint alone; new 1300001 writes.
     */
    public final void persistRecoveryState() {
        RecoverySession current = session;
        if (current != null) {
            TunnelOwner owner = this.owner;
            if (owner != null) {
                RecoveryState state;
                synchronized (current) {
                    state = (RecoveryState) current.machine.state;
                }
                Long checkpointMs;
                synchronized (current) {
                    SessionSnapshot last = current.lastResult;
                    if (last != null) {
                        checkpointMs = last.checkpointMs;
                    } else {
                        checkpointMs = null;
                    }
                }
                boolean unchanged = state.equals(savedState);
                // A new checkpoint alone is written at most once every five minutes.
                int checkpointDue;
                if (checkpointMs != null) {
                    if (savedCheckpointMs != null) {
                        long longValue = checkpointMs;
                        Long saved = savedCheckpointMs;
                        Intrinsics.checkNotNull(saved);
                        if (longValue - saved <= 300000L) {
                            checkpointDue = 0;
                        } else {
                            checkpointDue = 1;
                        }
                    } else {
                        checkpointDue = 1;
                    }
                } else {
                    checkpointDue = 0;
                }
                if (!unchanged || checkpointDue != 0) {
                    // savedState is recorded before the write. An IOException from the store is
                    // ignored, and the same state is not offered again.
                    savedState = state;
                    if (checkpointDue != 0) {
                        savedCheckpointMs = checkpointMs;
                    }
                    RecoveryTokenRepository repository = tokens;
                    // When only the state changed, the checkpoint written is the previously saved
                    // one, not the newest.
                    Long saved = savedCheckpointMs;
                    try {
                        repository.store.update(owner, new RecordUpdate(23, state, saved));
                    } catch (IOException e1) {}
                }
            }
        }
    }

    /**
     * The callback is invoked exactly once. Unavailable, not-started and blocked outcomes answer
     * at once. A started recovery keeps the callback until the session reports back or reset()
     * cancels it.
     */
    public final void requestRecovery(Function1 callback) {
        RecoverySession current = session;
        Long lastAttemptAtMs = null;
        if (current == null) {
            callback.invoke(new UnavailableResult(null));
            return;
        }
        recoveryCallbacks.add(callback);
        Object decision;
        synchronized (current) {
            // A fresh evaluation result is preferred; otherwise the status comes from the last
            // stored result.
            SessionSnapshot result = current.evaluate();
            PlacementStatus status;
            if (result != null) {
                status = result.status;
            } else {
                SessionSnapshot last = current.lastResult;
                if (last != null) {
                    status = last.status;
                } else {
                    status = null;
                }
            }
            BoundCall binding = current.binding;
            // The token is read for the owner bound into the session, not for this.owner.
            BridgeController controller = (BridgeController) binding.receiver;
            TunnelOwner boundOwner = (TunnelOwner) binding.argument;
            RecoveryTokenRepository repository = controller.tokens;
            SessionStore store = repository.store;
            SessionRecord record = null;
            try {
                record = (SessionRecord) store.read(new SessionQuery(store, boundOwner, 0));
            } catch (IOException e1) {}
            // A store read failure leaves the record null, which tokenStatus reports as NoToken,
            // so the request is unavailable.
            if (!(repository.tokenStatus(record) instanceof TokenValid)) {
                decision = new recovery.DecisionUnavailable(status);
            } else {
                boolean exhausted = current.machine.phase().equals(PhaseExhausted.INSTANCE);
                // Recovery is offered only when the status is STALE or NEEDS_APP, or the machine
                // is exhausted. REVOKED is refused even when exhausted.
                if (status != PlacementStatus.STALE && status != PlacementStatus.NEEDS_APP && !exhausted) {
                    decision = new DecisionUnavailable(status);
                } else if (status == PlacementStatus.REVOKED) {
                    decision = new DecisionUnavailable(status);
                } else {
                    RecoveryMachine machine = current.machine;
                    RecoveryTrigger trigger = RecoveryTrigger.USER;
                    if (result != null) {
                        lastAttemptAtMs = result.lastAttemptAtMs;
                    }
                    int attemptCount;
                    Integer attemptValue;
                    if (result != null && (attemptValue = result.attemptCount) != null) {
                        attemptCount = attemptValue;
                    } else {
                        attemptCount = 0;
                    }
                    StartResult start = machine.start(trigger, lastAttemptAtMs, attemptCount, true);
                    if (start instanceof StartAccepted) {
                        current.events.post(UserRecoveryRequested.INSTANCE);
                        current.beginAttempt(((StartAccepted) start).plan);
                        current.evaluate();
                        decision = new DecisionStarted(((StartAccepted) start).plan);
                    } else if (start.equals(StartIgnored.INSTANCE)) {
                        decision = DecisionNone.INSTANCE;
                    } else if (start instanceof StartBlocked) {
                        decision = new DecisionBlocked(((StartBlocked) start).block);
                    } else {
                        // Busy and rejected starts are reported the same way as ignored ones.
                        if (!(start instanceof StartBusy) && !(start instanceof StartRejected)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        decision = DecisionNone.INSTANCE;
                    }
                }
            }
        }
        // A started recovery keeps its callback until the session reports back.
        if (!(decision instanceof DecisionStarted)) {
            if (decision instanceof DecisionUnavailable) {
                UnavailableResult unavailable = new UnavailableResult(((DecisionUnavailable) decision).status);
                recoveryCallbacks.remove(callback);
                callback.invoke(unavailable);
            } else if (decision.equals(DecisionNone.INSTANCE)) {
                NotStartedResult notStarted = NotStartedResult.INSTANCE;
                recoveryCallbacks.remove(callback);
                callback.invoke(notStarted);
            } else {
                if (!(decision instanceof DecisionBlocked)) {
                    throw new NoWhenBranchMatchedException();
                }
                BlockedResult blocked = new BlockedResult(((DecisionBlocked) decision).block);
                recoveryCallbacks.remove(callback);
                callback.invoke(blocked);
            }
        }
        notifyChanged();
    }

    /**
     * Decides synchronously whether to fetch; the request itself runs on the executor. Skips are
     * logged as no_tunnel, revoked, no_session, no_token or token_expired.
     */
    public final void poll() {
        if (pollInFlight) {
            return;
        }
        PollScheduler poller = scheduler;
        RecoveryTokenRepository repository = poller.tokens;
        TunnelInfo tunnel = poller.tunnels.activeTunnel();
        Object outcome;
        check: {
            if (tunnel == null) {
                outcome = new PollSkipped("no_tunnel");
            } else {
                TunnelOwner tunnelOwner = (TunnelOwner) tunnel.owner;
                if (!tunnel.revoked) {
                    RecoverySession current = poller.controllerRef.controller.session;
                    String noEtag = null;
                    PlacementStatus status;
                    if (current != null) {
                        synchronized (current) {
                            SessionSnapshot last = current.lastResult;
                            status = last != null ? last.status : null;
                        }
                    } else {
                        status = null;
                    }
                    if (status != PlacementStatus.REVOKED) {
                        SessionRecord record = repository.load(tunnelOwner);
                        if (record == null) {
                            outcome = new PollSkipped("no_session");
                            break check;
                        }
                        TokenStatus tokenStatus = repository.tokenStatus(record);
                        if (tokenStatus.equals(NoToken.INSTANCE)) {
                            outcome = new PollSkipped("no_token");
                            break check;
                        }
                        if (tokenStatus instanceof TokenExpired) {
                            // An expired token blocks polling until pollSoon() or a new sync
                            // clears the block.
                            poller.onTokenExpired(tunnelOwner, ((TokenExpired) tokenStatus).expiredAtMs);
                            outcome = new PollSkipped("token_expired");
                            break check;
                        }
                        if (!(tokenStatus instanceof TokenValid)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        // The cached ETag only applies to the owner it was fetched for.
                        String etag = Intrinsics.areEqual(poller.etagOwnerKey, tunnelOwner.key()) ? poller.etag : noEtag;
                        String tokenValue = ((TokenValid) tokenStatus).token.value;
                        BearerToken bearer = new BearerToken(tokenValue, 6);
                        io.flutter.view.k_2 request = new io.flutter.view.k_2();
                        request.v = tunnelOwner;
                        request.w = record;
                        request.x = bearer;
                        request.u = etag;
                        outcome = new PollReady(request);
                        break check;
                    }
                }
                // Reached when the tunnel is flagged revoked or the last placement status was
                // REVOKED.
                outcome = new PollSkipped("revoked");
            }
        }
        if (outcome instanceof PollSkipped) {
            logger.invoke("poll skipped: ".concat(((PollSkipped) outcome).reason));
            notifyChanged();
            return;
        }
        if (!(outcome instanceof PollReady)) {
            throw new NoWhenBranchMatchedException();
        }
        io.flutter.view.k_2 request = ((PollReady) outcome).request;
        // The flag is set before the hand-off, so a tick during the fetch does not start a second
        // one.
        pollInFlight = true;
        executor.execute(new DeferredTask(28, this, request));
    }

    /**
     * The session is cleared under its lock before references are dropped. Both listener lists are
     * copied and cleared before any of them run, so a listener that registers again is kept for
     * next time and not run now.
     */
    public final void reset() {
        TunnelOwner previousOwner = this.owner;
        RecoverySession current = session;
        if (current != null) {
            synchronized (current) {
                current.events.post(SessionClosed.INSTANCE);
                RecoveryMachine machine = current.machine;
                machine.state = new RecoveryState();
                current.activeAttempt = null;
                current.lastResult = null;
                current.pendingResult = null;
                current.lastFailure = null;
                current.cooldownUntilMs = null;
                current.lastTrigger = null;
                current.lastReason = null;
                current.started = false;
            }
        }
        session = null;
        ownerKey = null;
        this.owner = null;
        savedState = null;
        savedCheckpointMs = null;
        pollInFlight = false;
        Iterable listeners = CollectionsKt.toList(resetListeners);
        resetListeners.clear();
        Iterable callbacks = CollectionsKt.toList(recoveryCallbacks);
        recoveryCallbacks.clear();
        if (previousOwner != null) {
            RecoveryTokenRepository repository = tokens;
            try {
                // Erases the stored state and checkpoint of the owner being left.
                repository.store.update(previousOwner, new RecordUpdate(23, null, null));
            } catch (IOException e1) {}
        }
        for (Function0 listener : (Iterable<Function0>) listeners) {
            listener.invoke();
        }
        for (Function1 callback : (Iterable<Function1>) callbacks) {
            // Each pending recovery callback receives CancelledResult.
            callback.invoke(CancelledResult.INSTANCE);
        }
        ((Function0) onChanged).invoke();
    }

    /**
     * With no tunnel, an existing session is reset, and nothing happens if there is none. The same
     * owner key keeps the session. A new owner gets a fresh session seeded from its stored state.
     */
    public final void sync(boolean resume) {
        TunnelInfo tunnel = tunnels.activeTunnel();
        if (tunnel == null) {
            if (session != null) {
                reset();
                return;
            }
        } else if (session == null || !Intrinsics.areEqual(ownerKey, ((TunnelOwner) tunnel.owner).key())) {
            if (session != null) {
                reset();
            }
            TunnelOwner tunnelOwner = (TunnelOwner) tunnel.owner;
            this.owner = tunnelOwner;
            ownerKey = tunnelOwner.key();
            SessionRecord record = tokens.load(tunnelOwner);
            ControllerCallback callback = new ControllerCallback(this, 7);
            TunnelProtocol protocol = tunnels.getProtocol();
            Clock clock = this.clock;
            BridgeEventBus bus = this.bus;
            RecoveryLimits limits = this.limits;
            PowerListener powerListener = this.powerListener;
            ConnectivityFeed connectivity = tunnels.connectivity();
            ApiClient client = this.client;
            BoundCall binding = new BoundCall(25, this, tunnelOwner);
            RecoveryTuning tuning = this.tuning;
            RecoveryState state;
            if (record == null || (state = record.recoveryState) == null) {
                state = new RecoveryState();
            }
            RecoverySession created = new RecoverySession(protocol, clock, bus, limits, powerListener, connectivity, client, binding, tuning, callback, state);
            session = created;
            Long checkpointMs = null;
            // The saved values are taken from the record, so the first persist writes only if
            // evaluation changed something.
            savedState = record != null ? record.recoveryState : null;
            savedCheckpointMs = record != null ? record.checkpointMs : null;
            PollScheduler poller = scheduler;
            poller.etag = null;
            poller.etagOwnerKey = null;
            poller.failureCount = 0;
            poller.blocked = false;
            poller.placement = null;
            // The first poll for a new owner is due five seconds after the session is created.
            poller.nextPollAtMs = ((Number) poller.clock.invoke()).longValue() + 5000L;
            BackoffState backoff = (BackoffState) placementFetcher.f;
            // Backoff counters start fresh for the new owner.
            backoff.lastError = null;
            backoff.attempts = 0;
            backoff.nextAttemptAtMs = 0L;
            backoff.inFlight = false;
            // On resume, the stored checkpoint is posted before the first evaluation.
            if (resume) {
                if (record != null) {
                    checkpointMs = record.checkpointMs;
                }
                synchronized (created) {
                    created.events.post(new SessionResumed(checkpointMs));
                    created.evaluate();
                }
            }
            synchronized (created) {
                created.evaluate();
            }
            persistRecoveryState();
            ((Function0) onChanged).invoke();
            return;
        }
    }

    /**
     * Returns the delay until the next tick, which is 30000 ms when there is no session. Example:
     * a poll due in 250 ms gives 1000; a poll due in 42 s gives 10000.
     */
    public final long tick() {
        PollScheduler poller = scheduler;
        RecoverySession current = session;
        if (current == null) {
            return 30000L;
        }
        synchronized (current) {
            current.evaluate();
        }
        if (!poller.blocked && ((Number) poller.clock.invoke()).longValue() >= poller.nextPollAtMs) {
            poll();
        }
        persistRecoveryState();
        // Next tick between one and ten seconds away.
        return Math.min(10000L, Math.max(1000L, poller.nextPollAtMs - clock.nowMs()));
    }
}
