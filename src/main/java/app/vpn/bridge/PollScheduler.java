/*
 * Holds the placement poll's schedule and conditional-fetch state: when the next poll is due,
 * failures in a row, whether polling is blocked, the last ETag with its owner, and the latest
 * placement. BridgeController.poll reads these fields to build a request, fetch sends it as a GET
 * with auth headers and an optional If-None-Match, and backOff or scheduleNext set nextPollAtMs.
 * onTokenExpired marks the stored record, moves the session to needs-app and blocks polling.
 */
package app.vpn.bridge;

import app.camera.compat.KeystoreKeyWrapper;
import http.HttpRequest;
import events.EventSink;
import kit.Strings;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import app.time.Timestamp;
import app.transport.ValueMapper;
import app.recovery2.NeedsAppEvent;
import app.recovery2.TunnelController;
import app.vpn.ActionTask2;
import app.vpn.PlacementRequest;
import app.tunnel.Client;
import app.tunnel.SessionEvent;
import app.tunnel.KeyScope;

import java.io.IOException;
import java.util.Map;

public final class PollScheduler {
    /**
     * Last ETag and the key of the owner it was fetched for; poll sends the ETag only when that
     * key matches the polled owner, and sync clears both.
     */
    public String etag;
    public String etagOwnerKey;
    /**
     * Failures in a row: backOff uses it as the doubling exponent and scheduleNext resets it to 0.
     */
    public int failureCount;
    /**
     * While true, BridgeController.tick does not poll; onTokenExpired sets it, pollSoon and sync
     * clear it.
     */
    public boolean blocked;
    public Timestamp placement;
    /**
     * Time on clock's scale when the next poll is due.
     */
    public long nextPollAtMs;
    public Integer serverIntervalSec;
    public final RecoveryTokenRepository tokens;
    public final Status tunnels;
    public final PlacementFetcher placementFetcher;
    public final VpnPlacementHost clientFactory;
    public final ControllerRef controllerRef;
    public final EventSink emit;
    public final ActionTask2 clock;
    public final Function1 logger;

    public PollScheduler(RecoveryTokenRepository tokens, Status tunnels,
            PlacementFetcher placementFetcher, VpnPlacementHost clientFactory,
            ControllerRef controllerRef, EventSink emit, ActionTask2 clock, Function1 logger) {
        this.tokens = tokens;
        this.tunnels = tunnels;
        this.placementFetcher = placementFetcher;
        this.clientFactory = clientFactory;
        this.controllerRef = controllerRef;
        this.emit = emit;
        this.clock = clock;
        this.logger = logger;
    }

    public final void backOff(Integer retryAfterSec) {
        // Doubles from 30 s up to 15 min, but never shorter than the server's hint.
        long delay = Math.min(30000L << Math.min(failureCount++, 6), 900000L);
        long now = ((Number) clock.invoke()).longValue();
        // A hint of 1200 s gives 1,200,000 ms, which wins over the 900,000 ms cap.
        nextPollAtMs = Math.max(delay, (retryAfterSec != null ? retryAfterSec.intValue() : 0) * 1000L) + now;
    }

    /**
     * Sends a GET to the record's base URL plus the placement path, through a client made for that
     * record, with its auth headers.
     */
    public final FetchResult fetch(PlacementRequest request) {
        ControlSession record = (ControlSession) request.w;
        Client client = clientFactory.createClient(record);
        String etag = (String) request.u;
        // Copied to a mutable map so If-None-Match can be added without touching the map
        // authHeaders returned.
        Map headers = MapsKt.toMutableMap(Client.authHeaders(record, (KeystoreKeyWrapper) request.x));
        if (etag != null) {
            // A blank ETag counts as none; a real one is sent wrapped in double quotes.
            if (StringsKt.isBlank(etag)) {
                etag = null;
            }
            if (etag != null) {
                headers.put("If-None-Match", "\"" + etag + "\"");
            }
        }
        // Trailing slashes are trimmed from baseUrl first, so a base ending in a slash gives no
        // double slash.
        return client.execute(new HttpRequest("GET", Strings.concat(StringsKt.trimEnd(record.baseUrl, '/'), "/api/v3/vpn/placement"), headers, null, 8000));
    }

    /** fetch under the name the poll task (TaskDispatcher's default kind) calls. */
    public final FetchResult resolve(PlacementRequest request) {
        return fetch(request);
    }

    public final void scheduleNext(Integer intervalSec) {
        failureCount = 0;
        // No interval: 15 min; non-positive: 1 min; otherwise clamped to 5 s .. 1 h.
        nextPollAtMs = ((Number) clock.invoke()).longValue() + (intervalSec == null ? 900000L
                : intervalSec.intValue() <= 0 ? 60000L : RangesKt.coerceIn(intervalSec.intValue(), 5, 3600) * 1000L);
    }

    /**
     * An IOException from the store update is ignored, so the event, session change and block
     * still happen.
     */
    public final void onTokenExpired(KeyScope owner, Long expiredAtMs) {
        RecoveryTokenRepository tokens = this.tokens;
        try {
            tokens.store.update(owner, new ValueMapper(12));
        } catch (IOException e) {}
        emit.invoke(new SessionEvent("expired", expiredAtMs));
        TunnelController session = this.controllerRef.controller.session;
        if (session != null) {
            synchronized (session) {
                session.timerState.onEvent(NeedsAppEvent.INSTANCE);
                session.evaluate();
            }
        }
        this.blocked = true;
    }
}
