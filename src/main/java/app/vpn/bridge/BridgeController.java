/*
 * Ties the tunnel's recovery session to placement polling and to persisted recovery state. sync
 * builds or replaces the TunnelController for the tunnel's current owner, reset tears it down, and
 * tick drives both: it re-evaluates the session, starts a poll through PollScheduler when one is
 * due, and persists state. A poll runs on the executor while pollInFlight is set and comes back
 * through onPolled. User recovery requests wait in recoveryCallbacks until the attempt ends or a
 * reset cancels them. Most state changes end in notifyChanged, which writes the scheduler state
 * and checkpoint to the token store before invoking onChanged. Reads of session state are made
 * while holding the session's monitor.
 */
package app.vpn.bridge;

import app.camera.compat.KeystoreKeyWrapper;
import app.webview.CallHandler;
import events.EventSink;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import backoff.BackoffState;
import app.time.Timestamp;
import power.PowerListener;
import app.recovery2.Blocked;
import recovery.DecisionNone;
import app.recovery2.Started;
import app.recovery2.BlockedOutcome;
import app.recovery2.Awake;
import app.recovery2.VpnDriver;
import app.recovery2.ExhaustedOutcome;
import app.recovery2.Reset;
import app.recovery2.WaitOutcome;
import app.recovery2.RecoveryStateSource;
import app.recovery2.RecoveryOutcome;
import app.recovery2.TunnelController;
import app.recovery2.RecoverySchedulerState;
import app.recovery2.RecoverySnapshot;
import app.recovery2.RecoveryTrigger;
import app.recovery2.ProbeSource;
import app.recovery2.Restore;
import app.recovery2.StartOutcome;
import app.recovery2.WatchdogDecision;
import app.recovery2.NeedsAppEvent;
import app.dispatch.DispatchCallback;
import app.dispatch.SyncHolder;
import app.dispatch.TaggedDelegate;
import app.dispatch.TaskDispatcher;
import app.recovery.RecoveryHandler;
import app.request.RequestBuilder;
import runtime.Clock;
import app.vpn.ActionTask2;
import app.vpn.PlacementRequest;
import runtime.RecordUpdate;
import app.tunnel.Client;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.RecoveryState;
import app.tunnel.Tunnel;
import app.tunnel.TunnelEventLogger;
import app.tunnel.TunnelRoute;
import app.tunnel.WakeEvent;
import app.update.SessionUpdate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BridgeController {
    /**
     * Recovery session for the current owner; null with no tunnel or after reset, and most methods
     * do nothing or answer at once when it is null.
     */
    public TunnelController session;
    /**
     * Key of the owner the session was built for; sync compares it with the config's owner to
     * decide whether to rebuild.
     */
    public String ownerKey;
    public KeyScope owner;
    /**
     * Set while a placement request runs on the executor; poll returns at once while it is set,
     * and onPolled or reset clears it.
     */
    public boolean pollInFlight;
    /**
     * Scheduler state and checkpoint last written to the store, or read from it in sync;
     * persistRecoveryState compares against them to skip writes that would change nothing.
     */
    public RecoverySchedulerState savedState;
    public Long savedCheckpointMs;
    public final Status tunnels;
    public final RecoveryTokenRepository tokens;
    public final RecoveryStateSource limits;
    public final PowerListener powerListener;
    public final TunnelEventLogger bus;
    public final Clock clock;
    public final SessionTaskRunner executor;
    public final Function2 placementCallback;
    public final FunctionReferenceImpl onChanged;
    public final RecoveryHandler telemetry;
    public final Function1 logger;
    public final ProbeSource tuning;
    public final PlacementFetcher placementFetcher;
    public final PollScheduler scheduler;
    /**
     * Function0 tasks run once when the in-flight poll ends or on reset; both copy and clear the
     * list before running them, so a task queued by a running task waits for the next pass.
     */
    public final ArrayList resetListeners;
    /**
     * Callbacks from requestRecovery waiting for a started attempt; onAttemptEnded answers them
     * with CompletedResult, reset with CancelledResult.
     */
    public ArrayList recoveryCallbacks;
    public final Client client;
    /** The poll scheduler and the executor under the names the poll task (TaskDispatcher's default kind) uses. */
    public final PollScheduler engine;
    public final SessionTaskRunner dispatcher;
    /** The tunnel and the recovery handler under the names the recovery session (TunnelController) uses. */
    public final Status vpnService;
    public final RecoveryHandler networkProbe;

    public BridgeController(Status tunnels, RecoveryTokenRepository tokens, RecoveryStateSource limits,
            PowerListener powerListener, TunnelEventLogger bus, Clock clock, SessionTaskRunner executor,
            VpnPlacementHost clientFactory, Function2 placementCallback, Function0 onChanged, RecoveryHandler telemetry,
            Function1 logger, ProbeSource tuning) {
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
        // The fetcher and scheduler share the token repository, tunnel source and logger, reach
        // back to this controller through ControllerRef, and get emit and clock functions built
        // from bus and clock with the method names emit and nowMs.
        ControllerRef fetcherRef = new ControllerRef(this, 0);
        EventSink fetcherEmit = new EventSink(1, bus, TunnelEventLogger.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 28);
        ActionTask2 fetcherClock = new ActionTask2(0, clock, Clock.class, "nowMs", "nowMs()J", 0, 0, 12);
        placementFetcher = new PlacementFetcher(tokens, tunnels, fetcherRef, fetcherEmit, fetcherClock, logger);
        ControllerRef schedulerRef = new ControllerRef(this, 1);
        EventSink schedulerEmit = new EventSink(1, bus, TunnelEventLogger.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 29);
        ActionTask2 schedulerClock = new ActionTask2(0, clock, Clock.class, "nowMs", "nowMs()J", 0, 0, 13);
        // Built after placementFetcher, which it takes as an argument.
        scheduler = new PollScheduler(tokens, tunnels, placementFetcher, clientFactory, schedulerRef, schedulerEmit, schedulerClock, logger);
        resetListeners = new ArrayList<>();
        recoveryCallbacks = new ArrayList<>();
        client = new Client(this);
        engine = scheduler;
        dispatcher = executor;
        vpnService = tunnels;
        networkProbe = telemetry;
    }

    /**
     * Called by the recovery session just before it submits a direct recovery attempt: the
     * scheduler state that records the attempt as in flight is persisted and listeners told first.
     */
    public final void prepareRecovery() {
        notifyChanged();
    }

    /** snapshot under the name the services use. */
    public final SessionUpdate currentStatus() {
        return snapshot();
    }

    /**
     * A started recovery attempt has ended (the session reports back): the requests waiting on it
     * are answered with CompletedResult, then the state is persisted and listeners told.
     */
    public final void onAttemptEnded() {
        // Copied and cleared before any callback runs, so a callback that calls requestRecovery
        // lands in the emptied list and is not answered in this pass.
        Iterable callbacks = CollectionsKt.toList(recoveryCallbacks);
        recoveryCallbacks.clear();
        for (Function1 callback : (Iterable<Function1>) callbacks) {
            callback.invoke(CompletedResult.INSTANCE);
        }
        notifyChanged();
    }

    /**
     * The poll task's result, back on the loop: the placement fetcher applies it for the polled
     * owner, then the next poll may start.
     */
    public final void onPolled(PlacementRequest request, FetchResult result) {
        try {
            // request.v holds the owner poll set; the fetcher gets the scheduler along with that
            // owner and the result.
            placementFetcher.a(scheduler, (KeyScope) request.v, result);
        } finally {
            // Cleared in finally so an exception while applying still lets later polls start.
            pollInFlight = false;
        }
        notifyChanged();
        // Status replies queued while the poll was in flight are delivered now that it ended.
        Iterable queued = CollectionsKt.toList(resetListeners);
        resetListeners.clear();
        for (Function0 task : (Iterable<Function0>) queued) {
            task.invoke();
        }
    }

    /**
     * Persists before onChanged, so observers run after any needed write has been made.
     */
    public final void notifyChanged() {
        persistRecoveryState();
        ((Function0) onChanged).invoke();
    }

    /**
     * Builds the status view from the last watchdog verdict, the recovery stage with its retry
     * time and recent attempt count, and the scheduler's placement; without a session all three
     * parts are null.
     */
    public final SessionUpdate snapshot() {
        TunnelController current = session;
        Long none = null;
        if (current == null) {
            return new SessionUpdate(null, null, null);
        }
        TunnelRoute status;
        synchronized (current) {
            WatchdogDecision last = current.lastResult;
            status = last != null ? last.verdict : null;
        }
        RecoverySnapshot recoveryStatus;
        synchronized (current) {
            // Stage mapping: no phase is IDLE, VpnDriver is ATTEMPTING, a wait is WAITING,
            // exhausted or blocked is EXHAUSTED; any other phase type throws
            // NoWhenBranchMatchedException.
            RecoveryOutcome phase = current.sessionState.phase();
            RecoveryState stage;
            if (phase == null) {
                stage = RecoveryState.IDLE;
            } else if (phase == VpnDriver.INSTANCE) {
                stage = RecoveryState.ATTEMPTING;
            } else if (phase instanceof WaitOutcome) {
                stage = RecoveryState.WAITING;
            } else {
                if (!(phase instanceof ExhaustedOutcome) && !(phase instanceof BlockedOutcome)) {
                    throw new NoWhenBranchMatchedException();
                }
                stage = RecoveryState.EXHAUSTED;
            }
            WaitOutcome waiting;
            if (phase instanceof WaitOutcome) {
                waiting = (WaitOutcome) phase;
            } else {
                waiting = null;
            }
            // retryAtMs is set only while waiting, from the wait's untilMs.
            Long retryAtMs = waiting != null ? Long.valueOf(waiting.untilMs) : none;
            SyncHolder machine = current.sessionState;
            List entries = ((RecoverySchedulerState) machine.first).attemptTimesMs;
            // Counts the attempt times that SyncHolder.activeEntries keeps at the state clock's
            // current time.
            int size = SyncHolder.activeEntries(((Clock) machine.second).nowMs(), entries).size();
            recoveryStatus = new RecoverySnapshot(stage, retryAtMs, size);
        }
        Timestamp placement = scheduler.placement;
        return new SessionUpdate(status, recoveryStatus, placement);
    }

    /**
     * Wakes the session, lifts any block on polling and brings the next poll to within one second;
     * without a session it does nothing.
     */
    public final void pollSoon() {
        TunnelController current = session;
        if (current == null) {
            return;
        }
        current.wake();
        PollScheduler poller = scheduler;
        poller.blocked = false;
        // min keeps an earlier due time: a poll due in ten minutes moves to now plus 1000 ms, one
        // due in 300 ms stays.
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

    /**
     * Emits a WakeEvent with both times, then under the session lock feeds Awake to the timer
     * state, replaces the scheduler state with a copy from RecoverySchedulerState.copy and
     * re-evaluates. State is persisted and listeners told even with no session.
     */
    public final void markReconnected(long timestampMs, Long previousMs) {
        bus.emit(new WakeEvent(timestampMs, previousMs));
        TunnelController current = session;
        if (current != null) {
            synchronized (current) {
                current.timerState.onEvent(Awake.INSTANCE);
                SyncHolder machine = current.sessionState;
                machine.first = RecoverySchedulerState.copy((RecoverySchedulerState) machine.first, null, 0, null, null, null, false, null, 95);
                current.evaluate();
            }
        }
        notifyChanged();
    }

    /**
     * Writes the session's scheduler state and checkpoint for owner to the token store; with no
     * session or no owner nothing is written.
     */
    public final void persistRecoveryState() {
        TunnelController current = session;
        if (current != null) {
            KeyScope owner = this.owner;
            if (owner != null) {
                RecoverySchedulerState state;
                synchronized (current) {
                    state = (RecoverySchedulerState) current.sessionState.first;
                }
                Long checkpointMs;
                synchronized (current) {
                    // The checkpoint is the last watchdog result's lastHealthyEpochMs, null before
                    // any result exists.
                    WatchdogDecision last = current.lastResult;
                    if (last != null) {
                        checkpointMs = last.lastHealthyEpochMs;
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
                        // Example: saved 1,000,000 and new 1,200,000 differ by 200,000, so not
                        // due; new 1,400,000 is due.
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
                // savedCheckpointMs moves only when due, so a write caused by a state change alone
                // carries the older saved checkpoint.
                if (!unchanged || checkpointDue != 0) {
                    savedState = state;
                    if (checkpointDue != 0) {
                        savedCheckpointMs = checkpointMs;
                    }
                    RecoveryTokenRepository repository = tokens;
                    Long saved = savedCheckpointMs;
                    try {
                        // An IOException from the store is ignored; savedState was already updated
                        // before the write.
                        repository.store.update(owner, new RecordUpdate(23, state, saved));
                    } catch (IOException e1) {}
                }
            }
        }
    }

    /**
     * Answers the callback with one RecoveryResult: at once with UnavailableResult,
     * NotStartedResult or BlockedResult, or later when a started attempt ends. With a session, the
     * callback is added before evaluation and removed for each answer given here.
     */
    public final void requestRecovery(Function1 callback) {
        TunnelController current = session;
        Long lastAttemptAtMs = null;
        if (current == null) {
            callback.invoke(new UnavailableResult(null));
            return;
        }
        recoveryCallbacks.add(callback);
        Object decision;
        synchronized (current) {
            // Evaluates first so the decision uses a fresh verdict, falling back to the last
            // stored one when evaluate returns null.
            WatchdogDecision result = current.evaluate();
            TunnelRoute status;
            if (result != null) {
                status = result.verdict;
            } else {
                WatchdogDecision last = current.lastResult;
                if (last != null) {
                    status = last.verdict;
                } else {
                    status = null;
                }
            }
            DispatchCallback binding = current.tunnelBinding;
            BridgeController controller = (BridgeController) binding.first;
            KeyScope boundOwner = (KeyScope) binding.second;
            RecoveryTokenRepository repository = controller.tokens;
            SessionStore store = repository.store;
            ControlSession record = null;
            try {
                // Reads the bound owner's record; an IOException leaves it null, which tokenStatus
                // reports as NoToken, so no attempt starts without a valid recovery token.
                record = (ControlSession) store.read(new SessionTask(store, boundOwner, 0));
            } catch (IOException e1) {}
            if (!(repository.tokenStatus(record) instanceof TokenValid)) {
                decision = new StateOutcome(status);
            } else {
                boolean exhausted = current.sessionState.phase() instanceof ExhaustedOutcome;
                // Recovery is tried only for a stale or needs-app verdict, or once the schedule is
                // exhausted; other verdicts answer with the status.
                if (status != TunnelRoute.STALE && status != TunnelRoute.NEEDS_APP && !exhausted) {
                    decision = new StateOutcome(status);
                } else if (status == TunnelRoute.REVOKED) {
                    decision = new StateOutcome(status);
                } else {
                    SyncHolder machine = current.sessionState;
                    RecoveryTrigger trigger = RecoveryTrigger.USER;
                    if (result != null) {
                        lastAttemptAtMs = result.staleSinceMs;
                    }
                    int attemptCount;
                    Integer attemptValue;
                    if (result != null && (attemptValue = result.handshakeAgeSec) != null) {
                        attemptCount = attemptValue;
                    } else {
                        attemptCount = 0;
                    }
                    // The user trigger, the fresh result's staleSinceMs (null without a result)
                    // and its handshakeAgeSec (0 when absent) go to planAttempt.
                    RecoveryOutcome start = machine.planAttempt(trigger, lastAttemptAtMs, attemptCount, true);
                    if (start instanceof StartOutcome) {
                        // Starts the attempt, then evaluates again before answering.
                        current.startAttempt(((StartOutcome) start).attempt);
                        current.evaluate();
                        decision = new Started(((StartOutcome) start).attempt);
                    } else if (start instanceof WaitOutcome) {
                        // A wait, a VpnDriver phase or exhaustion all answer NotStartedResult.
                        decision = DecisionNone.INSTANCE;
                    } else if (start instanceof BlockedOutcome) {
                        decision = new Blocked(((BlockedOutcome) start).block);
                    } else {
                        if (!(start == VpnDriver.INSTANCE) && !(start instanceof ExhaustedOutcome)) {
                            throw new NoWhenBranchMatchedException();
                        }
                        decision = DecisionNone.INSTANCE;
                    }
                }
            }
        }
        // A started recovery keeps its callback until the session reports back.
        if (!(decision instanceof Started)) {
            if (decision instanceof StateOutcome) {
                UnavailableResult unavailable = new UnavailableResult(((StateOutcome) decision).state);
                recoveryCallbacks.remove(callback);
                callback.invoke(unavailable);
            } else if (decision.equals(DecisionNone.INSTANCE)) {
                NotStartedResult notStarted = NotStartedResult.INSTANCE;
                recoveryCallbacks.remove(callback);
                callback.invoke(notStarted);
            } else {
                if (!(decision instanceof Blocked)) {
                    throw new NoWhenBranchMatchedException();
                }
                BlockedResult blocked = new BlockedResult(((Blocked) decision).block);
                recoveryCallbacks.remove(callback);
                callback.invoke(blocked);
            }
        }
        // Runs for every request that had a session, whether or not an attempt started.
        notifyChanged();
    }

    /**
     * Builds a placement request for the tunnel's owner and hands it to the executor, or logs why
     * it skipped. Checks in order: no config (no_tunnel), revoked config or REVOKED verdict
     * (revoked), no stored record (no_session), no token (no_token), expired token
     * (token_expired).
     */
    public final void poll() {
        if (pollInFlight) {
            return;
        }
        PollScheduler poller = scheduler;
        RecoveryTokenRepository repository = poller.tokens;
        PlacementState tunnel = poller.tunnels.buildConfig();
        Object outcome;
        check: {
            if (tunnel == null) {
                outcome = new PollSkipped("no_tunnel");
            } else {
                KeyScope tunnelOwner = (KeyScope) tunnel.settings;
                if (!tunnel.revoked) {
                    TunnelController current = poller.controllerRef.controller.session;
                    String noEtag = null;
                    TunnelRoute status;
                    if (current != null) {
                        synchronized (current) {
                            WatchdogDecision last = current.lastResult;
                            status = last != null ? last.verdict : null;
                        }
                    } else {
                        status = null;
                    }
                    if (status != TunnelRoute.REVOKED) {
                        ControlSession record = repository.load(tunnelOwner);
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
                            // Also blocks polling, so tick stops polling until pollSoon or sync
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
                        // The bearer wraps the token value; fetch passes it to Client.authHeaders.
                        KeystoreKeyWrapper bearer = new KeystoreKeyWrapper(tokenValue, 6);
                        PlacementRequest request = new PlacementRequest();
                        request.v = tunnelOwner;
                        request.w = record;
                        request.x = bearer;
                        request.u = etag;
                        outcome = new PollReady(request);
                        break check;
                    }
                }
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
        PlacementRequest request = ((PollReady) outcome).request;
        // Set before submitting, so a tick while the task runs does not start a second poll;
        // onPolled clears it.
        pollInFlight = true;
        executor.execute(new TaskDispatcher(28, this, request));
    }

    /**
     * Ends the session: resets it to a fresh scheduler state with cleared results, drops the owner
     * and saved state, clears the previous owner's stored state, then runs queued tasks and
     * cancels waiting recovery requests.
     */
    public final void reset() {
        KeyScope previousOwner = this.owner;
        TunnelController current = session;
        if (current != null) {
            synchronized (current) {
                current.timerState.onEvent(Reset.INSTANCE);
                SyncHolder machine = current.sessionState;
                machine.first = new RecoverySchedulerState();
                current.pendingAttempt = null;
                current.lastResult = null;
                current.lastState = null;
                current.lastDeadline = null;
                current.lastRequiresAttention = null;
                current.lastSeenTime = null;
                current.lastAnswer = null;
                current.blocked = false;
            }
        }
        session = null;
        ownerKey = null;
        this.owner = null;
        savedState = null;
        savedCheckpointMs = null;
        pollInFlight = false;
        // Both lists are copied and cleared before the store write and before any callback runs,
        // so callbacks see an emptied controller.
        Iterable listeners = CollectionsKt.toList(resetListeners);
        resetListeners.clear();
        Iterable callbacks = CollectionsKt.toList(recoveryCallbacks);
        recoveryCallbacks.clear();
        if (previousOwner != null) {
            RecoveryTokenRepository repository = tokens;
            try {
                // Same RecordUpdate form persistRecoveryState uses, with null state and
                // checkpoint; an IOException is ignored.
                repository.store.update(previousOwner, new RecordUpdate(23, null, null));
            } catch (IOException e1) {}
        }
        for (Function0 listener : (Iterable<Function0>) listeners) {
            listener.invoke();
        }
        // Waiting requests get CancelledResult; onChanged is then called directly, since with no
        // session notifyChanged's persist step writes nothing.
        for (Function1 callback : (Iterable<Function1>) callbacks) {
            callback.invoke(CancelledResult.INSTANCE);
        }
        ((Function0) onChanged).invoke();
    }

    /**
     * Matches the session to the tunnel's config: no config drops any session; no session, or an
     * owner identity that differs from ownerKey, builds a new one; otherwise nothing happens.
     * resume matters only when a session is built.
     */
    public final void sync(boolean resume) {
        PlacementState tunnel = tunnels.buildConfig();
        if (tunnel == null) {
            if (session != null) {
                reset();
                return;
            }
        } else if (session == null || !Intrinsics.areEqual(ownerKey, ((KeyScope) tunnel.settings).identity())) {
            if (session != null) {
                reset();
            }
            KeyScope tunnelOwner = (KeyScope) tunnel.settings;
            this.owner = tunnelOwner;
            ownerKey = tunnelOwner.key();
            ControlSession record = tokens.load(tunnelOwner);
            CallHandler callback = new CallHandler(this, 7);
            Tunnel protocol = tunnels.getProtocol();
            Clock clock = this.clock;
            TunnelEventLogger bus = this.bus;
            RecoveryStateSource limits = this.limits;
            RequestBuilder powerListener = (RequestBuilder) this.powerListener;
            TaggedDelegate connectivity = tunnels.toJob();
            Client client = this.client;
            DispatchCallback binding = new DispatchCallback(25, this, tunnelOwner);
            ProbeSource tuning = this.tuning;
            RecoverySchedulerState state;
            // Reuses the stored scheduler state when the record has one, else starts fresh.
            if (record == null || (state = record.scheduler) == null) {
                state = new RecoverySchedulerState();
            }
            TunnelController created = new TunnelController(protocol, clock, bus, limits, powerListener, connectivity, client, binding, tuning, callback, state);
            session = created;
            Long checkpointMs = null;
            // Saved values start as what the store holds, so the persist below writes only if the
            // new session differs.
            savedState = record != null ? record.scheduler : null;
            savedCheckpointMs = record != null ? record.lastHealthyMs : null;
            PollScheduler poller = scheduler;
            poller.etag = null;
            poller.etagOwnerKey = null;
            poller.failureCount = 0;
            poller.blocked = false;
            poller.placement = null;
            // The first poll is due 5000 ms from now; ETag, failures, block and placement of the
            // previous owner are discarded.
            poller.nextPollAtMs = ((Number) poller.clock.invoke()).longValue() + 5000L;
            // The fetcher's backoff is cleared too: no error, no attempts, none due, nothing in
            // flight.
            BackoffState backoff = (BackoffState) placementFetcher.f;
            backoff.lastError = null;
            backoff.attempts = 0;
            backoff.nextAttemptAtMs = 0L;
            backoff.inFlight = false;
            // On resume the timer gets a Restore event with the stored lastHealthyMs (null without
            // a record) before the first evaluation.
            if (resume) {
                if (record != null) {
                    checkpointMs = record.lastHealthyMs;
                }
                synchronized (created) {
                    created.timerState.onEvent(new Restore(checkpointMs));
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
     * Runs one maintenance pass and returns the delay in ms until the next; 30000 without a
     * session. Example: poll due in 4500 ms returns 4500, in 60 s returns 10000, overdue returns
     * 1000.
     */
    public final long tick() {
        PollScheduler poller = scheduler;
        TunnelController current = session;
        if (current == null) {
            return 30000L;
        }
        synchronized (current) {
            current.evaluate();
        }
        // A blocked poller is skipped even when due.
        if (!poller.blocked && ((Number) poller.clock.invoke()).longValue() >= poller.nextPollAtMs) {
            poll();
        }
        persistRecoveryState();
        // Next tick between one and ten seconds away.
        return Math.min(10000L, Math.max(1000L, poller.nextPollAtMs - clock.nowMs()));
    }
}
