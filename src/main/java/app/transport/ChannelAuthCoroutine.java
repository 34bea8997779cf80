/*
 * Runs one authorization attempt for an auxiliary channel as a coroutine body. It POSTs the socket
 * id and channel name as a form, with the configured bearer token, to the auth endpoint and reads
 * an "auth" string from the JSON reply. It then sends a subscribe frame carrying that string over
 * the given WebSocket. Before the HTTP call and again before sending, it checks under
 * ChannelManager.lock that the subscription still belongs to the same socket, and quietly returns
 * if not. Any other failure cancels the subscription and is passed to the manager's
 * failureHandler.
 */
package app.transport;


import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.json.JSONObject;

import kotlin.Unit;
import okhttp3.Request;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import kotlin.ResultKt;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * Each instance carries the inputs for one attempt, and create copies them into a fresh instance
 * for every start.
 */
public final class ChannelAuthCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String channelName;
    public final ChannelManager manager;
    public final ChannelSubscription subscription;
    public final String socketId;
    public final TransportConfig config;
    public final WebSocket socket;

    public ChannelAuthCoroutine(TransportConfig transportConfig, String socketId, String channelName, ChannelManager channelManager, ChannelSubscription channelSubscription, WebSocket socket, Continuation continuation) {
        super(2, continuation);
        this.config = transportConfig;
        this.socketId = socketId;
        this.channelName = channelName;
        this.manager = channelManager;
        this.subscription = channelSubscription;
        this.socket = socket;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ChannelAuthCoroutine(this.config, this.socketId, this.channelName, this.manager, this.subscription, this.socket, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invocation creates a fresh instance and runs its body once with Unit as the resume
        // value.
        return ((ChannelAuthCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The body never suspends, so this initial resume is the only one it handles, and a failed
        // resume value is thrown here.
        ResultKt.throwOnFailure(obj);
        try {
            Request.Builder authRequest = new Request.Builder();
            TransportConfig transportConfig = this.config;
            authRequest.url(transportConfig.authEndpoint);
            authRequest.header("Authorization", "Bearer ".concat(transportConfig.accessToken));
            authRequest.header("Accept", "application/json");
            authRequest.header("User-Agent", "ARX-Graphene-Native");
            ArrayList encodedName = new ArrayList();
            ArrayList encodedValue = new ArrayList();
            // Names and values are encoded the same way as FormBody.Builder.add, so the two
            // parallel lists can go straight into the FormBody constructor, where index i of one
            // list pairs with index i of the other.
            encodedName.add(HttpUrl.Companion.canonicalize$okhttp("socket_id", 0, "socket_id".length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
            encodedValue.add(HttpUrl.Companion.canonicalize$okhttp(this.socketId, 0, this.socketId.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
            encodedName.add(HttpUrl.Companion.canonicalize$okhttp("channel_name", 0, "channel_name".length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
            encodedValue.add(HttpUrl.Companion.canonicalize$okhttp(this.channelName, 0, this.channelName.length(), " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, null));
            authRequest.method("POST", new FormBody(encodedName, encodedValue));
            Request request = authRequest.build();
            // The call is only created here and does not run until execute below.
            Call authCall = this.manager.clientOptions.newCall(request);
            ChannelManager channelManager = this.manager;
            String channel = this.channelName;
            ChannelSubscription channelSubscription = this.subscription;
            WebSocket socketConnection = this.socket;
            // The call is stored on the subscription before it runs so that
            // ChannelSubscription.cancel can abort it; if the subscription is already stale, the
            // call is dropped without running.
            synchronized (channelManager.lock) {
                if (!channelManager.isCurrent(channel, channelSubscription, socketConnection)) {
                    return Unit.INSTANCE;
                }
                channelSubscription.authRequest = authCall;
            }
            Response response = authCall.execute();
            String auth;
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("Auxiliary authorization rejected");
                }
                ResponseBody body = response.body();
                String text = body != null ? body.string() : null;
                // A missing body becomes an empty string, which makes the JSONObject constructor
                // throw a JSONException, and that ends in the generic failure path.
                Object authValue = new JSONObject(text == null ? "" : text).opt("auth");
                auth = authValue instanceof String ? (String) authValue : null;
                // A missing, non-string or blank value, for example "auth": 42 or "  ", fails the
                // same way as a rejected HTTP status.
                if (auth == null || StringsKt.isBlank(auth)) {
                    throw new IOException("Missing auxiliary auth");
                }
            } catch (Throwable t) {
                // Close the response with the failure as cause, then rethrow it
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            // On success the response is closed here, after the auth string has been read in full.
            response.close();
            // The second check is needed because a reset, a socket change or a channel removal can
            // happen during the HTTP round trip.
            synchronized (channelManager.lock) {
                if (!channelManager.isCurrent(channel, channelSubscription, socketConnection)) {
                    return Unit.INSTANCE;
                }
                // subscribeSent is set before sending, so syncSubscriptions knows an unsubscribe
                // is due if this record is later replaced.
                channelSubscription.subscribeSent = true;
                String json = new JSONObject().put("event", "pusher:subscribe").put("data", new JSONObject().put("channel", channel).put("auth", auth)).toString();
                Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                WebSocket webSocket = (WebSocket) socketConnection;
                // If send returns false, the exception is thrown inside the lock, and the outer
                // catch then cancels the subscription and reports the failure.
                if (!webSocket.send(json)) {
                    throw new IllegalStateException("Check failed.");
                }
                // The follow-up job is launched while the lock is held and is stored on the
                // subscription, so that cancel also stops it.
                channelSubscription.subscribeJob = BuildersKt.launch(channelManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SizeSelector(channelManager, channel, channelSubscription, webSocket, null));
            }
        } catch (CancellationException e) {
            // Cancellation is rethrown instead of being reported as a failure.
            throw e;
        } catch (Exception e) {
            // The subscription is cancelled under the lock, but the handler is called only after
            // the lock is released.
            Object lock = this.manager.lock;
            ChannelSubscription failedSubscription = this.subscription;
            synchronized (lock) {
                failedSubscription.cancel();
            }
            this.manager.failureHandler.invoke(e);
        }
        return Unit.INSTANCE;
    }
}
