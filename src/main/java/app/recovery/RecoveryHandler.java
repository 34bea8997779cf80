/*
 * Runs one recovery round for the current tunnel placement. attemptRecovery checks the stored
 * token, builds a "recover" request payload and hands it to an exclusive task runner.
 * handleRecoveryAnswer passes each outcome, whether a server reply or one made up locally, to the
 * tunnel controller and carries out the action the controller picks. Adopt-and-retry and
 * key-regeneration actions loop back into attemptRecovery with the holder's retry flag set, while
 * the other actions end the round. The completion handler in the TaggedHolder's extra slot is
 * completed on each path that ends in this class, including when no controller is available.
 */
package app.recovery;

import app.dispatch.TaskDispatcher;

import app.bridge.PlatformBridge;

import app.recovery2.AdoptAndRetryAction;
import app.recovery2.ApplyAction;
import app.recovery2.AppNeedReason;
import app.recovery2.EmptyResult;
import app.recovery2.FailedResult;
import app.recovery2.Failure;
import app.recovery2.NeedsAppAction;
import app.recovery2.NetResult;
import app.recovery2.NotPlacedAction;
import app.recovery2.NoneResult;
import app.recovery2.PlacementFailure;
import app.recovery2.RecoveryAttempt;
import app.recovery2.RecoveryContext;
import app.recovery2.RecoverEvidence;
import app.recovery2.RegenerateKeyAction;
import app.recovery2.RetryResult;
import app.recovery2.RevokedAction;
import app.recovery2.TunnelController;
import app.recovery2.ViewOutcome;

import app.common.HashCombiner;

import kotlin.collections.builders.MapBuilder;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.Tunnel;
import app.tunnel.SessionEvent;

import app.transport.ValueMapper;

import app.vpn.bridge.ControlSession;
import app.vpn.bridge.TokenExpired;
import app.vpn.bridge.Handler2;
import app.vpn.bridge.NoToken;
import app.vpn.bridge.OutcomeEvent;
import app.vpn.bridge.RecoveryTokenData;
import app.vpn.bridge.Reply;
import app.vpn.bridge.SessionTaskRunner;
import app.vpn.bridge.Status;
import app.vpn.bridge.TokenStatus;
import app.vpn.bridge.TokenStore;
import app.vpn.bridge.TokenValid;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import flutter.platform.ui.PlatformHandler;

import android.net.Network;

import app.vpn.bridge.PlacementFetcher;

import java.io.IOException;
import java.util.List;

public final class RecoveryHandler {
    /**
     * Sent to the server under "caps" in every recovery payload.
     */
    public static final List capabilities = kotlin.collections.CollectionsKt.listOf("paid_regions_v1");
    public final TokenStore store;
    public final Status sessionManager;
    public final PlacementFetcher tracker;
    /**
     * Supplies the TunnelController, or null when none is available; each entry point reads it
     * again and ends the round on null.
     */
    public final Function0 handlerProvider;
    public final PlatformBridge networkSource;
    public final KeyRegenerator keyRegenerator;
    public final SessionTaskRunner dispatcher;
    /**
     * Stored through a cast, so the argument must be a function reference at runtime; it is
     * invoked as a Function1 taking a SessionEvent.
     */
    public final FunctionReferenceImpl errorReporter;
    public final Function1 logger;

    public RecoveryHandler(
            TokenStore store,
            Status sessionManager,
            PlacementFetcher tracker,
            Function0 handlerProvider,
            PlatformBridge networkSource,
            KeyRegenerator keyRegenerator,
            SessionTaskRunner dispatcher,
            Function1 errorReporter,
            Function1 logger) {
        this.store = store;
        this.sessionManager = sessionManager;
        this.tracker = tracker;
        this.handlerProvider = handlerProvider;
        this.networkSource = networkSource;
        this.keyRegenerator = keyRegenerator;
        this.dispatcher = dispatcher;
        this.errorReporter = (FunctionReferenceImpl) errorReporter;
        this.logger = logger;
    }

    /**
     * Asks the controller which action follows from an outcome and performs it. The context comes
     * from the placement the attempt was made for, not the current one, and its last flag is the
     * holder's retry flag; body is the raw reply, null when the outcome was made up locally.
     */
    public final void handleRecoveryAnswer(
            TaggedHolder attempt,
            PlacementState placement,
            ViewOutcome view,
            Reply body) {
        Handler2 completion = (Handler2) attempt.extra;
        TunnelController controller = (TunnelController) handlerProvider.invoke();
        if (controller == null) {
            completion.complete();
            return;
        }
        RecoveryAttempt record = (RecoveryAttempt) attempt.delegate;
        RecoveryContext recovery = new RecoveryContext(
                placement.configGeneration,
                (Tunnel) placement.detail,
                placement.label,
                placement.description,
                attempt.closed);
        NetResult action = controller.performRequest(view, recovery);
        logger.invoke("recovery answer: " + action.getClass().getSimpleName());

        if (action instanceof ApplyAction) {
            // The reply goes to the tracker under the "recover" tag; the controller's block is
            // cleared unless that yields an OutcomeEvent, and also when there is no body.
            Object event = body == null ? null : tracker.b(body, "recover");
            if (!(event instanceof OutcomeEvent)) controller.clearBlock();
            completion.complete();
        } else if (action instanceof AdoptAndRetryAction) {
            // With no reply there is nothing to adopt, so the controller is only told again with
            // fresh placement data.
            if (body == null) {
                retryRecovery(attempt, view);
            } else {
                tracker.b(body, "recover");
                // Sends again with the retry flag set, which adds the "-r1" suffix to the
                // idempotency key, and keeps the previous client key.
                attemptRecovery(new TaggedHolder(record, completion, true, (String) attempt.target));
            }
        } else if (action.equals(RegenerateKeyAction.INSTANCE)) {
            String publicKey;
            // A failed regeneration does not end the round at once: it falls back to
            // retryRecovery, which completes the handler, and the return stops a new-key attempt
            // from running.
            try {
                publicKey = keyRegenerator.regenerateKey(((KeyScope) placement.settings));
            } catch (Exception ex) {
                logger.invoke("key regeneration failed");
                retryRecovery(attempt, view);
                return;
            }
            // The new key replaces the client key that the next payload sends.
            attemptRecovery(new TaggedHolder(record, completion, true, publicKey));
        } else if (action instanceof RevokedAction) {
            sessionManager.revoke();
            completion.complete();
        } else if (action instanceof NeedsAppAction) {
            if (((NeedsAppAction) action).reason == AppNeedReason.TOKEN_UNAUTHORIZED) {
                // The stored token's expiry is read before the store entry is rewritten, so the
                // reported event carries the old expiry, or null when no session or token was
                // stored.
                TokenStore tokenStore = store;
                ControlSession session = tokenStore.load(((KeyScope) placement.settings));
                Long tTokenExpiresAt = null;
                if (session != null) {
                    RecoveryTokenData token = session.recovery;
                    if (token != null) tTokenExpiresAt = token.expiresAtEpochMs;
                }
                try {
                    // A failed write is ignored, and the expiry event is still reported.
                    tokenStore.store.update(((KeyScope) placement.settings), new ValueMapper(12));
                } catch (IOException ignored) {
                }
                ((Function1) errorReporter).invoke(new SessionEvent(
                        "expired",
                        tTokenExpiresAt));
            }
            completion.complete();
        } else if (action.equals(NoneResult.INSTANCE)
                || action instanceof NotPlacedAction
                || action instanceof RetryResult
                || action instanceof FailedResult) {
            completion.complete();
        } else {
            // Reached only by a result kind that none of the branches above covers.
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Reports an outcome to the controller again and ends the round. Unlike handleRecoveryAnswer,
     * it reads the current placement from the session manager, sends all-null fields when there is
     * none, always marks the context as a retry and ignores the action returned.
     */
    public final void retryRecovery(TaggedHolder attempt, ViewOutcome outcome) {
        Handler2 completion = (Handler2) attempt.extra;
        TunnelController controller = (TunnelController) handlerProvider.invoke();
        if (controller == null) {
            completion.complete();
            return;
        }

        RecoveryContext recovery;
        PlacementState placement = sessionManager.currentPlacement();
        if (placement != null) {
            recovery = new RecoveryContext(
                    placement.configGeneration,
                    (Tunnel) placement.detail,
                    placement.label,
                    placement.description,
                    true);
        } else {
            recovery = new RecoveryContext(
                    null,
                    null,
                    null,
                    null,
                    true);
        }

        controller.performRequest(outcome, recovery);
        completion.complete();
    }

    /**
     * Starts or restarts one recovery request for the current placement. With a valid token and a
     * network it sends the request. With no network it makes up an empty outcome, and with an
     * expired or missing token a 401 failure with code 2001. handleRecoveryAnswer handles both as
     * if the server had answered.
     */
    public final void attemptRecovery(TaggedHolder attempt) {
        TunnelController controller = (TunnelController) handlerProvider.invoke();
        PlacementState placement = sessionManager.currentPlacement();
        if (controller == null || placement == null) {
            ((Handler2) attempt.extra).complete();
            return;
        }

        KeyScope owner = ((KeyScope) placement.settings);
        TokenStore tokenStore = store;
        ControlSession session = tokenStore.load(owner);
        TokenStatus tokenStatus = tokenStore.tokenStatus(session);
        if (tokenStatus instanceof TokenValid) {
            RecoveryTokenData token = ((TokenValid) tokenStatus).token;
            // A valid status is expected only when a session was loaded; a null session here stops
            // with an exception.
            if (session == null) throw new IllegalStateException("Required value was null.");
            Network network = (Network) ((Function0) networkSource.primary).invoke();
            PlatformHandler platform = null;
            if (network != null) {
                // The request handler is bound to the primary network and the loaded session.
                platform = new PlatformHandler(new TaskDispatcher(2, networkSource, session), new SwitchCallback(network, 0), 4);
            }
            if (platform == null) {
                handleRecoveryAnswer(attempt, placement, EmptyResult.INSTANCE, null);
                return;
            }

            RecoveryAttempt record = (RecoveryAttempt) attempt.delegate;
            String baseKey = record.idempotencyKey;
            RecoverEvidence evidence = record.evidence;
            MapBuilder builder = new MapBuilder();
            java.util.Map payload;
            builder.put("protocol", ((Tunnel) placement.detail).wireName);
            String clientKey = (String) attempt.target;
            // The client key falls back to the placement's status value. If target is null and
            // status is "abc", the payload sends client_pubkey "abc"; if both are null, the key is
            // left out.
            if (clientKey == null) clientKey = placement.status;
            if (clientKey != null) builder.put("client_pubkey", clientKey);
            builder.put("reason", "recover");
            builder.put("caps", capabilities);
            String expectedId = placement.description;
            if (expectedId != null) builder.put("expected_placement_id", expectedId);
            builder.put("expected_config_generation", placement.configGeneration);
            // The integer evidence fields are widened to long before they go into the map.
            Object evidenceWire = MapsKt.mapOf(
                    new Pair("trigger", evidence.trigger.wireValue),
                    new Pair("stale_since_unix_ms", evidence.staleSinceUnixMs),
                    new Pair("handshake_age_s", (long) evidence.handshakeAgeS),
                    new Pair("attempt", (long) evidence.attempt));
            builder.put("evidence", evidenceWire);
            // A retry (closed flag set) sends the base key combined with "-r1" through
            // HashCombiner, so a first attempt and its retry send different keys, while a retry of
            // a retry reuses the same suffixed key.
            builder.put("idempotency_key", attempt.closed ? HashCombiner.combine(baseKey, "-r1") : baseKey);
            payload = builder.build();
            // The task receives this handler and the holder, which includes its completion
            // handler; this method does not complete that handler on this path.
            dispatcher.executeExclusive(new StateUpdateTask(
                    platform,
                    session,
                    payload,
                    token,
                    this,
                    attempt,
                    0));
        } else if (tokenStatus instanceof TokenExpired || tokenStatus.equals(NoToken.INSTANCE)) {
            handleRecoveryAnswer(
                    attempt,
                    placement,
                    new Failure(new PlacementFailure(401, 2001, null, null)),
                    null);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}
