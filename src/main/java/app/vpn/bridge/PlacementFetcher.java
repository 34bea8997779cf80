package app.vpn.bridge;

import app.graphics.ValueHolder;
import app.recovery2.GrantState;
import app.recovery2.PlacementFailure;
import app.recovery2.PlacementStatus;
import app.recovery2.TunnelController;
import app.time.Timestamp;
import app.tunnel.BridgeFailure;
import app.tunnel.KeyScope;
import app.tunnel.PlacementEvent;
import app.tunnel.PlacementState;
import app.tunnel.SessionEvent;

import backoff.BackoffState;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The placement fetcher: applies what the control plane answers to a poll or a recovery POST. A
 * placement snapshot hands its recovery token to the store
 * (a newer one is a rotation), its view and recovery policy to the recovery session, and an active
 * placement to the tunnel, which may apply it, keep it, roll it back or reject it; each result is
 * emitted as a bridge event. Poll answers also set the poll scheduler's ETag, next poll and last
 * result; failed exchanges are counted in f.
 */
public final class PlacementFetcher {
    public final RecoveryTokenRepository tokens;
    public final Status tunnels;
    /** Gives the current recovery session (a TunnelController), or null. */
    public final Function0 session;
    public final Function1 emit;
    public final Function0 clock;
    public final Function1 logger;
    public final BackoffState f = new BackoffState();

    public PlacementFetcher(RecoveryTokenRepository tokens, Status tunnels, Function0 session, Function1 emit, Function0 clock, Function1 logger) {
        this.tokens = tokens;
        this.tunnels = tunnels;
        this.session = session;
        this.emit = emit;
        this.clock = clock;
        this.logger = logger;
    }

    /** The services' form: the wall clock and no log. */
    public PlacementFetcher(RecoveryTokenRepository tokens, Status tunnels, Function0 session, Function1 emit) {
        this(tokens, tunnels, session, emit, PlacementFetcher::wallClock, PlacementFetcher::noLog);
    }

    private static Object wallClock() {
        return System.currentTimeMillis();
    }

    private static Object noLog(Object line) {
        return Unit.INSTANCE;
    }

    private long now() {
        return ((Number) clock.invoke()).longValue();
    }

    /**
     * Applies the placement snapshot of a control-plane answer; source is "poll" or "recover".
     * Returns the PlacementEvent of an applied placement, an OutcomeEvent when the tunnel did not
     * take it, or null when nothing was applied (no snapshot, no active placement, unchanged).
     */
    public final Object b(Reply reply, String source) {
        PlacementObservation observation = TlsSessionKt.parseSnapshot(reply.body);
        if (observation == null) {
            logger.invoke(source + ": the answer holds no placement snapshot");
            return null;
        }
        return apply(observation, source);
    }

    private Object apply(PlacementObservation observation, String source) {
        PlacementState applied = tunnels.buildConfig();
        KeyScope owner = applied != null ? (KeyScope) applied.settings : null;
        RecoveryTokenData offered = observation.recoveryToken;
        if (owner != null && offered != null) {
            // The store keeps the newer token; only a token it took counts as a rotation.
            if (tokens.storeToken(owner, offered) == offered) {
                emit.invoke(new SessionEvent("rotated", offered.expiresAtEpochMs));
            }
        }
        TunnelController controller = (TunnelController) session.invoke();
        if (controller != null) {
            controller.updateConfig(observation.view, observation.recoveryPolicy);
        }
        if (observation.view.grantState != GrantState.ACTIVE || observation.view.currentStatus != PlacementStatus.ACTIVE) {
            return null;
        }
        PlacementState view = (PlacementState) observation.placement;
        Long previousGeneration = applied != null ? Long.valueOf(applied.configGeneration) : null;
        Problem problem = tunnels.applyConfig(view, source);
        String status;
        String reason = null;
        if (problem == Default.INSTANCE) {
            status = "applied";
        } else if (problem instanceof AcceptedOutcome) {
            status = "rolled_back";
        } else if (problem instanceof RejectedOutcome) {
            status = "rejected";
        } else if (problem == Failure.INSTANCE) {
            status = "rejected";
            reason = "stale_generation";
        } else {
            // Unchanged, or no answer from the tunnel: nothing to report.
            return null;
        }
        PlacementEvent event = new PlacementEvent(status, source, observation.view.placementId, previousGeneration, observation.view.configGeneration, reason, null);
        emit.invoke(event);
        return status.equals("applied") ? event : new OutcomeEvent(event);
    }

    /**
     * Handles the result of one poll of owner: a snapshot is applied and its ETag and poll delay
     * kept; not modified keeps everything; a failure backs off (a 401 marks the token expired).
     */
    public final void a(PollScheduler scheduler, KeyScope owner, FetchResult result) {
        BackoffState backoff = f;
        backoff.inFlight = true;
        try {
            if (result instanceof FetchNotModified) {
                succeeded(scheduler, "not_modified");
                scheduler.scheduleNext(scheduler.serverIntervalSec);
                return;
            }
            if (result instanceof FetchSucceeded) {
                ResponseInfo response = ((FetchSucceeded) result).response;
                Map body = decode(response.body);
                PlacementObservation observation = body != null ? TlsSessionKt.parseSnapshot(body) : null;
                if (observation == null) {
                    failed(scheduler, "unreadable_snapshot", null);
                    return;
                }
                apply(observation, "poll");
                String etag = observation.etag != null ? observation.etag : (String) response.headers.get("etag");
                scheduler.etag = etag != null ? trimQuotes(etag) : null;
                scheduler.etagOwnerKey = etag != null ? owner.identity() : null;
                scheduler.serverIntervalSec = observation.pollAfterSeconds;
                succeeded(scheduler, "ok");
                scheduler.scheduleNext(observation.pollAfterSeconds);
                return;
            }
            if (result instanceof FetchFailed) {
                FetchFailed failed = (FetchFailed) result;
                PlacementFailure failure = failed.failure instanceof PlacementFailure ? (PlacementFailure) failed.failure : null;
                if (failure != null && failure.httpStatus == 401) {
                    ControlSession record = tokens.load(owner);
                    RecoveryTokenData token = record != null ? record.recovery : null;
                    scheduler.onTokenExpired(owner, token != null ? Long.valueOf(token.expiresAtEpochMs) : null);
                }
                // An error answer may still carry the current snapshot.
                Map body = failed.response != null ? decode(failed.response.body) : null;
                Object error = body != null ? body.get("error") : null;
                Object current = error instanceof Map ? ((Map) error).get("current") : null;
                PlacementObservation observation = current instanceof Map ? TlsSessionKt.parseSnapshot((Map) current) : null;
                if (observation != null) {
                    apply(observation, "poll");
                }
                failed(scheduler, failure != null ? "http_" + failure.httpStatus + "_" + failure.code : "failed", failure != null ? failure.retryAfterSeconds : null);
                return;
            }
            failed(scheduler, "no_response", null);
        } finally {
            backoff.inFlight = false;
        }
    }

    private void succeeded(PollScheduler scheduler, String label) {
        f.lastError = null;
        f.attempts = 0;
        f.nextAttemptAtMs = 0L;
        scheduler.placement = new Timestamp(now(), label);
    }

    private void failed(PollScheduler scheduler, String error, Integer retryAfterSec) {
        f.lastError = error;
        f.attempts++;
        scheduler.backOff(retryAfterSec);
        f.nextAttemptAtMs = scheduler.nextPollAtMs;
        scheduler.placement = new Timestamp(now(), error);
        logger.invoke("poll failed: " + error);
    }

    /** The JSON object of a body, or null when it is not one. */
    public static Map decode(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            ValueHolder reader = new ValueHolder(text);
            reader.skipWhitespace();
            Object value = reader.readValue(0);
            reader.skipWhitespace();
            return reader.isAtEnd() && value instanceof Map ? (Map) value : null;
        } catch (BridgeFailure e) {
            return null;
        }
    }

    private static String trimQuotes(String etag) {
        String value = etag.startsWith("W/") ? etag.substring(2) : etag;
        return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
    }
}
