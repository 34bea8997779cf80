/*
 * Runs one subscribe attempt for a socket connection. It first checks that the generation and
 * socket still identify the transport's active connection, then authorizes through
 * PusherTransport. Under the transport lock it checks the connection again, sends a
 * pusher:subscribe frame and replaces the transport's subscription job with a new
 * PostSubscribeJob. Any failure other than cancellation, including a refused send, is logged by
 * class name and becomes a reconnect request for the same generation.
 */
package app.transport;

import android.util.Log;

import java.util.concurrent.CancellationException;

import org.json.JSONObject;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import okhttp3.WebSocket;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ChannelSubscribeJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PusherTransport transport;
    public final long generation;
    public final WebSocket socket;
    public final TransportConfig config;
    public final String authToken;

    public ChannelSubscribeJob(PusherTransport pusherTransport, long generation, WebSocket socket, TransportConfig transportConfig, String authToken, Continuation continuation) {
        super(2, continuation);
        this.transport = pusherTransport;
        this.generation = generation;
        this.socket = socket;
        this.config = transportConfig;
        this.authToken = authToken;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Builds a fresh copy bound to the caller's continuation and runs its body at once, with
        // Unit as the resume value.
        return ((ChannelSubscribeJob) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Copies the captured transport, connection identity and credentials into a new instance, so
     * each start runs with its own continuation.
     */
    @Override
    public final Continuation create(Object value, Continuation continuation) {
        TransportConfig transportConfig = this.config;
        String str = this.authToken;
        return new ChannelSubscribeJob(this.transport, this.generation, this.socket, transportConfig, str, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            // Exits before authorizing when the generation is stale or the socket differs, so a
            // superseded attempt makes no authorization call.
            if (!this.transport.checkActiveConnection(this.generation, this.socket)) {
                return Unit.INSTANCE;
            }
            // Authorization runs before the lock is taken, so the lock is not held while it runs.
            String auth = PusherTransport.authorizeSocket(this.transport, this.config, this.authToken);
            PusherTransport pusherTransport = this.transport;
            long generation = this.generation;
            WebSocket socket = this.socket;
            TransportConfig transportConfig = this.config;
            synchronized (pusherTransport.lock) {
                // The connection may have been replaced while authorization was running.
                if (!pusherTransport.isActiveConnectionLocked(generation, socket)) {
                    return Unit.INSTANCE;
                }
                // Builds an object whose event is pusher:subscribe and whose data carries the auth
                // value and the configured channelName.
                String frame = new JSONObject().put("event", "pusher:subscribe")
                        .put("data", new JSONObject().put("auth", auth).put("channel", transportConfig.channelName)).toString();
                // OkHttp's send returns false when it will not queue the frame. The exception is
                // caught by the generic catch below and triggers a reconnect.
                if (!((WebSocket) socket).send(frame)) {
                    throw new IllegalStateException("WebSocket rejected subscribe frame");
                }
                // The previous job is cancelled before the new one is stored, and both steps
                // happen under the lock. This leaves subscriptionJob pointing only at the newly
                // launched PostSubscribeJob.
                Job previousJob = pusherTransport.subscriptionJob;
                if (previousJob != null) {
                    previousJob.cancel((CancellationException) null);
                }
                pusherTransport.subscriptionJob = BuildersKt.launch(pusherTransport.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PostSubscribeJob(pusherTransport, generation, null));
            }
        } catch (CancellationException e) {
            // Cancellation is rethrown so that a cancelled attempt stops instead of being counted
            // as an authorization failure.
            throw e;
        } catch (Exception e2) {
            Log.w("GrapheneNativeTransport", "Native transport authorization failed type=".concat(e2.getClass().getSimpleName()));
            this.transport.scheduleReconnect(this.generation, "authorization-failure");
        }
        return Unit.INSTANCE;
    }
}
