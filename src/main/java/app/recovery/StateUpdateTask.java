package app.recovery;

import app.camera.compat.KeystoreKeyWrapper;
import app.json.JsonWriter;
import app.recovery2.EmptyResult;
import app.recovery2.Failure;
import app.recovery2.PlacementFailure;
import app.recovery2.View2;
import app.recovery2.ViewOutcome;
import app.transport.NexoNativeHint;
import app.transport.NexoNotificationManager;
import app.tunnel.Client;
import app.tunnel.PlacementState;
import app.vpn.bridge.ControlSession;
import app.vpn.bridge.FetchFailed;
import app.vpn.bridge.FetchResult;
import app.vpn.bridge.FetchSucceeded;
import app.vpn.bridge.Handler2;
import app.vpn.bridge.PlacementObservation;
import app.vpn.bridge.RecoveryTokenData;
import app.vpn.bridge.Reply;
import app.vpn.bridge.TlsSessionKt;

import app.vpn.bridge.PlacementFetcher;

import flutter.platform.ui.PlatformHandler;

import http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.text.StringsKt;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;

/**
 * Condition of a scheduled Nexo group delivery: true while the recipient's group snapshot still
 * holds the lease, group lease and (for thread hints) thread lease captured when the frame
 * arrived. Leases are compared by reference. Kind 0 is one recovery POST of a RecoveryHandler
 * attempt instead: it sends the payload with the session's mTLS identity and recovery token and
 * hands the answer back to the handler.
 */
public final class StateUpdateTask implements Function0 {
    public final NexoNotificationManager manager;
    public final String key;
    public final Object owner;
    public final Triple pending;
    public final NexoNativeHint hint;
    public final Object extras;
    public final int kind;

    public StateUpdateTask(NexoNotificationManager manager, String key, Object owner, Triple pending, NexoNativeHint hint, Object extras, int kind) {
        this.manager = manager;
        this.key = key;
        this.owner = owner;
        this.pending = pending;
        this.hint = hint;
        this.extras = extras;
        this.kind = kind;
        this.recovery = null;
    }

    /** The recovery POST's transport, session, payload, token, handler and attempt (kind 0). */
    public final Object[] recovery;

    public StateUpdateTask(PlatformHandler transport, ControlSession session, Map payload, RecoveryTokenData token, RecoveryHandler handler, TaggedHolder attempt, int kind) {
        this.manager = null;
        this.key = null;
        this.owner = null;
        this.pending = null;
        this.hint = null;
        this.extras = null;
        this.kind = kind;
        this.recovery = new Object[]{transport, session, payload, token, handler, attempt};
    }

    /**
     * Posts the recovery request to the placement resource the poll reads. A snapshot answer is
     * handed on as the view with its body; an error answer as the failure, with the snapshot it
     * may carry as the body; no answer as the empty view. Without an applied placement there is
     * nothing to answer for and the attempt just completes.
     */
    private Object recover() {
        ControlSession session = (ControlSession) recovery[1];
        RecoveryHandler handler = (RecoveryHandler) recovery[4];
        TaggedHolder attempt = (TaggedHolder) recovery[5];
        Map headers = new LinkedHashMap(Client.authHeaders(session, new KeystoreKeyWrapper(((RecoveryTokenData) recovery[3]).value, 6)));
        headers.put("Content-Type", "application/json");
        StringBuilder body = new StringBuilder();
        JsonWriter.write(body, recovery[2]);
        String url = StringsKt.trimEnd(session.baseUrl, new char[]{'/'}) + "/api/v3/vpn/placement";
        FetchResult result = new Client((PlatformHandler) recovery[0]).execute(new HttpRequest("POST", url, headers, body.toString(), 8000));
        PlacementState placement = handler.sessionManager.currentPlacement();
        if (placement == null) {
            ((Handler2) attempt.extra).complete();
            return Unit.INSTANCE;
        }
        ViewOutcome view = EmptyResult.INSTANCE;
        Reply reply = null;
        if (result instanceof FetchSucceeded) {
            Map answer = PlacementFetcher.decode(((FetchSucceeded) result).response.body);
            PlacementObservation observation = answer != null ? TlsSessionKt.parseSnapshot(answer) : null;
            if (observation != null) {
                view = new View2(observation.view);
                reply = new Reply(answer);
            }
        } else if (result instanceof FetchFailed) {
            FetchFailed failed = (FetchFailed) result;
            if (failed.failure instanceof PlacementFailure) {
                view = new Failure((PlacementFailure) failed.failure);
            }
            Map answer = failed.response != null ? PlacementFetcher.decode(failed.response.body) : null;
            Object error = answer != null ? answer.get("error") : null;
            Object current = error instanceof Map ? ((Map) error).get("current") : null;
            if (current instanceof Map) {
                reply = new Reply((Map) current);
            }
        }
        handler.handleRecoveryAnswer(attempt, placement, view, reply);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invoke() {
        if (this.kind == 0) {
            return recover();
        }
        Triple current = (Triple) ((Map) this.manager.snapshot).get(this.key);
        if (current == null || current.getFirst() != this.owner || current.getSecond() != this.pending.getSecond()) {
            return Boolean.FALSE;
        }
        return Boolean.valueOf(!this.hint.isThread() || current.getThird() == this.extras);
    }
}
