package app.transport;

import A.c1_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.json.JSONObject;

import D9.Unit;
import F2.RequestBuilder;
import H9.Continuation;
import J9.SuspendLambda;
import R9.Function2;
import S9.Intrinsics;
import da.CoroutineScope;
import va.FormBody;

/**
 * Posts socket_id and channel_name to the auth endpoint, then sends pusher:subscribe with the
 * returned auth. It stops whenever the subscription is no longer current.
 */
public final class ChannelAuthCoroutine extends SuspendLambda implements Function2 {
    public final String channelName;
    public final ChannelManager manager;
    public final ChannelSubscription subscription;
    public final String socketId;
    public final TransportConfig config;
    public final va.F_2 socket;

    public ChannelAuthCoroutine(TransportConfig transportConfig, String socketId, String channelName, ChannelManager channelManager, ChannelSubscription channelSubscription, va.F_2 socket, Continuation continuation) {
        super(2, continuation);
        this.config = transportConfig;
        this.socketId = socketId;
        this.channelName = channelName;
        this.manager = channelManager;
        this.subscription = channelSubscription;
        this.socket = socket;
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        return new ChannelAuthCoroutine(this.config, this.socketId, this.channelName, this.manager, this.subscription, this.socket, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ChannelAuthCoroutine) create((Continuation) obj2, (CoroutineScope) obj)).invokeSuspend(Unit.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Ea.l_2.S(obj);
        try {
            RequestBuilder authRequest = new RequestBuilder();
            TransportConfig transportConfig = this.config;
            authRequest.L(transportConfig.authEndpoint);
            authRequest.z("Authorization", "Bearer ".concat(transportConfig.accessToken));
            authRequest.z("Accept", "application/json");
            authRequest.z("User-Agent", "ARX-Graphene-Native");
            ArrayList encodedName = new ArrayList();
            ArrayList encodedValue = new ArrayList();
            encodedName.add(va.b_2.b("socket_id", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
            encodedValue.add(va.b_2.b(this.socketId, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
            encodedName.add(va.b_2.b("channel_name", 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
            encodedValue.add(va.b_2.b(this.channelName, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", 91));
            authRequest.D("POST", new FormBody(encodedName, encodedValue));
            c1_2 request = authRequest.j();
            za.h_2 authCall = this.manager.clientOptions.b(request);
            ChannelManager channelManager = this.manager;
            String channel = this.channelName;
            ChannelSubscription channelSubscription = this.subscription;
            va.F_2 socketConnection = this.socket;
            // The check and the store happen under one lock, so a subscription cancelled meanwhile
            // never gets a request attached, and a later cancel() can reach the stored one.
            synchronized (channelManager.lock) {
                if (!channelManager.isCurrent(channel, channelSubscription, socketConnection)) {
                    return Unit.a;
                }
                channelSubscription.authRequest = authCall;
            }
            // The request runs outside the lock, so cancel() and syncSubscriptions are not blocked
            // while it waits.
            va.B_2 response = authCall.f();
            String auth;
            try {
                // A rejected status, or an auth field that is absent or not a String, throws. An
                // empty body fails too, because new JSONObject("") throws JSONException.
                if (!response.p()) {
                    throw new IOException("Auxiliary authorization rejected");
                }
                H5.A_2 body = response.A;
                String text = body != null ? body.H() : null;
                Object authValue = new JSONObject(text == null ? "" : text).opt("auth");
                auth = authValue instanceof String ? (String) authValue : null;
                if (auth == null || aa.k_2.z0(auth)) {
                    throw new IOException("Missing auxiliary auth");
                }
            } catch (Throwable t) {
                // Close the response with the failure as cause, then rethrow it
                eb.g_2.C(response, t);
                throw t;
            }
            // The response is closed here on success; on failure it is closed in the catch above.
            response.close();
            // Checked again because the socket, the allowed channels or the subscription may have
            // changed while the request was in flight.
            synchronized (channelManager.lock) {
                if (!channelManager.isCurrent(channel, channelSubscription, socketConnection)) {
                    return Unit.a;
                }
                // Set before sending so syncSubscriptions sends an unsubscribe if this
                // subscription is later replaced.
                channelSubscription.subscribeSent = true;
                String json = new JSONObject().put("event", "pusher:subscribe").put("data", new JSONObject().put("channel", channel).put("auth", auth)).toString();
                Intrinsics.d(json, "toString(...)");
                Ja.f_2 webSocket = (Ja.f_2) socketConnection;
                // A false return throws into the catch below, which cancels the subscription.
                if (!webSocket.g(json)) {
                    throw new IllegalStateException("Check failed.");
                }
                channelSubscription.subscribeJob = da.x_2.v(channelManager.scope, null, null, new SizeSelector(channelManager, channel, channelSubscription, webSocket, null), 3);
            }
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e) {
            Object lock = this.manager.lock;
            ChannelSubscription failedSubscription = this.subscription;
            synchronized (lock) {
                failedSubscription.cancel();
            }
            this.manager.failureHandler.b(e);
        }
        return Unit.a;
    }
}
