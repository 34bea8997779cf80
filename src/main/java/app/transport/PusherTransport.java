package app.transport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.graphics.NativeSocketState;
import app.messaging.TaskRunnable;

import io.flutter.plugin.common.EventChannel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.internal.ContextScope;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The native realtime transport: one WebSocket speaking the Pusher Channels protocol for one
 * TransportConfig, kept alive outside Flutter. Inbound frames of the configured channel go through
 * the ingress journal (durable until Dart confirms their receipt) and are replayed to the attached
 * EventChannel sink; memory channels skip the journal ({@link EmitMemoryFrame}), or, in direct
 * dispatch, go to the frame callback instead of the sink. State, frame, memory_frame and
 * subscription events reach Dart as maps keyed by "kind".
 *
 * <p>Every field below is guarded by {@link #lock}. A socket belongs to one connection
 * generation; callbacks of an older generation are ignored.
 */
public final class PusherTransport {
    public final Object lock = new Object();
    public final Context context;
    /** Frame callback (channel, event name, data) of direct dispatch; null for Dart transports. */
    public final Function3 clientFactory;
    public final boolean directDispatch;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CoroutineScope scope;
    public final OkHttpClient defaultClient;
    /** The ingress journal (the callers name it networkMonitor). */
    public final IngressJournal networkMonitor;
    /** Follows the default network; its routes drive the handover check. */
    public final NetworkMonitor routeMonitor;
    public final ChannelManager subscriptionManager;
    public final Channel<PendingFrame> ingressQueue;
    /** Receipt id -> elapsedRealtime at which the frame went to Dart unconfirmed. */
    public final Map<String, Long> bufferedEvents = new LinkedHashMap<>();
    public TransportConfig config;
    public String owner;
    public EventChannel.EventSink sink;
    public long generation;
    public WebSocket activeSocket;
    public Job subscriptionJob;
    public Job heartbeatJob;
    public Job reconnectJob;
    public Job pingTimeoutJob;
    public Job ingressJob;
    public int reconnectAttempts;
    public boolean serviceRunning;
    /** True once the owner asked to connect; the transport connects only while this holds. */
    public boolean hostConnected;
    public long lastActivityAt;
    public boolean awaitingPong;
    /** When the last ping went out. */
    public long lastConnectedTime;
    public ConnectionState connectionState = ConnectionState.DISCONNECTED;
    /** The last default route seen by the handover check. */
    public Route retryPolicy;
    /** Whether a handover check has recorded a route yet. */
    public boolean retryOnFailure;
    /** Caps the journal per session (1000 frames); set for transports nobody drains. */
    public boolean journalEnabled;

    /**
     * The context and the optional direct-dispatch frame callback; {@code defaults} is the
     * default-argument mask the callers pass (the client, scope and journal always take their
     * defaults).
     */
    public PusherTransport(Context context, Function3 frameCallback, int defaults) {
        this.context = context.getApplicationContext();
        this.clientFactory = frameCallback;
        this.directDispatch = frameCallback != null;
        this.scope = new ContextScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
        this.defaultClient = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(0L, TimeUnit.SECONDS)
                .build();
        this.networkMonitor = new IngressJournal(this.context);
        this.ingressQueue = TransportJobs.newIngressQueue();
        this.subscriptionManager = new ChannelManager((ContextScope) this.scope, this.defaultClient,
                new TransportCallback(2, this, PusherTransport.class, "emitSubscription",
                        "emitSubscription(Ljava/lang/String;Lkotlin/jvm/functions/Function0;)V", 0, 0, 0));
        this.routeMonitor = new NetworkMonitor(this.context, route -> {
            TransportJobs.launchHandoverCheck(this, (Route) route);
            return kotlin.Unit.INSTANCE;
        });
        this.ingressJob = TransportJobs.launchIngressDrain(this);
    }

    /** The monotonic clock the transport measures activity with. */
    public final long elapsedRealtimeClock() {
        return SystemClock.elapsedRealtime();
    }

    /** Attaches (or, with null, detaches) the sink events go to; only the owner may do so. */
    public final void attachResultSink(EventChannel.EventSink sink, String owner) {
        synchronized (this.lock) {
            if (this.owner != null && !this.owner.equals(owner)) {
                return;
            }
            this.owner = owner;
            this.sink = sink;
        }
        if (sink != null) {
            requestSync();
        }
    }

    /**
     * Sets the config the socket is built from. A changed config drops the current socket and
     * reconnects with the new one; frames buffered for another session are forgotten.
     */
    public final void configure(String owner, TransportConfig config) {
        synchronized (this.lock) {
            if (config.equals(this.config) && owner.equals(this.owner)) {
                return;
            }
            if (this.config == null || !this.config.sessionKey.equals(config.sessionKey)) {
                this.bufferedEvents.clear();
            }
            this.owner = owner;
            this.config = config;
            this.reconnectAttempts = 0;
            resetConnectionState();
            setConnectionState(ConnectionState.DISCONNECTED);
            if (this.serviceRunning && this.hostConnected) {
                scheduleConnect(0L, "configure");
            }
        }
        requestSync();
    }

    /** Starts (or stops) keeping the connection; route tracking follows the same flag. */
    public final void setServiceRunning(boolean running) {
        synchronized (this.lock) {
            if (this.serviceRunning == running) {
                return;
            }
            this.serviceRunning = running;
            if (running) {
                if (this.hostConnected && this.config != null && this.activeSocket == null) {
                    scheduleConnect(0L, "service-start");
                }
            } else {
                Job job = this.reconnectJob;
                if (job != null) {
                    job.cancel((CancellationException) null);
                }
                this.reconnectJob = null;
                resetConnectionState();
                setConnectionState(ConnectionState.DISCONNECTED);
            }
        }
        if (running) {
            this.routeMonitor.register();
        } else {
            this.routeMonitor.unregister();
        }
    }

    /** The owner asks for a connection; it is made as soon as the service runs. */
    public final void connect(String owner) {
        synchronized (this.lock) {
            if (this.owner != null && !this.owner.equals(owner)) {
                return;
            }
            this.hostConnected = true;
            if (this.serviceRunning && this.config != null && this.activeSocket == null && this.reconnectJob == null) {
                scheduleConnect(0L, "connect");
            }
        }
    }

    /** Dart confirmed a frame: its journal row goes, and callback gets whether one was removed. */
    public final Job confirmReceipt(String sessionKey, String receiptId, kotlin.jvm.functions.Function1 callback) {
        return BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ReceiptConfirmJob(this, sessionKey, receiptId, callback, null));
    }

    public final boolean checkActiveConnection(long generation, WebSocket socket) {
        synchronized (this.lock) {
            return isActiveConnectionLocked(generation, socket);
        }
    }

    /** With a null socket only the generation is compared. Call under the lock. */
    public final boolean isActiveConnectionLocked(long generation, WebSocket socket) {
        return generation == this.generation && this.activeSocket != null
                && (socket == null || socket == this.activeSocket);
    }

    public final boolean isActiveConnection(long generation, WebSocket socket) {
        return isActiveConnectionLocked(generation, socket);
    }

    /** Replaces any pending connect with one after delayMs. */
    public final void scheduleConnect(long delayMs, String reason) {
        synchronized (this.lock) {
            Job job = this.reconnectJob;
            if (job != null) {
                job.cancel((CancellationException) null);
            }
            this.reconnectJob = TransportJobs.launchConnect(this, delayMs, reason);
        }
    }

    /**
     * Drops the connection of this generation and connects again with exponential backoff:
     * 1 s, 2 s, 4 s ... at most 60 s.
     */
    public final void scheduleReconnect(long generation, String reason) {
        synchronized (this.lock) {
            if (generation != this.generation) {
                return;
            }
            Log.i("GrapheneNativeTransport", "Native transport reconnect reason=" + reason);
            resetConnectionState();
            // The generation moves on so callbacks of the dropped socket are ignored.
            this.generation++;
            setConnectionState(ConnectionState.DISCONNECTED);
            if (!this.serviceRunning || !this.hostConnected || this.config == null) {
                return;
            }
            int attempt = Math.min(this.reconnectAttempts, 6);
            this.reconnectAttempts++;
            scheduleConnect(Math.min(60_000L, 1000L << attempt), reason);
        }
    }

    /** Cancels the connection's jobs and closes its socket. Call under the lock. */
    public final void resetConnectionState() {
        Job[] jobs = {this.heartbeatJob, this.subscriptionJob, this.pingTimeoutJob};
        for (Job job : jobs) {
            if (job != null) {
                job.cancel((CancellationException) null);
            }
        }
        this.heartbeatJob = null;
        this.subscriptionJob = null;
        this.pingTimeoutJob = null;
        this.awaitingPong = false;
        WebSocket socket = this.activeSocket;
        this.activeSocket = null;
        if (socket != null) {
            socket.close(1000, null);
        }
        synchronized (this.subscriptionManager.lock) {
            this.subscriptionManager.reset();
        }
    }

    /**
     * Records the state and sends it to Dart; the app's transport (neither direct dispatch nor an
     * inactive account's capped journal) also reports it to the messaging runtime.
     */
    public final void setConnectionState(ConnectionState state) {
        synchronized (this.lock) {
            this.connectionState = state;
            TransportConfig config = this.config;
            if (config != null) {
                this.mainHandler.post(new TaskRunnable(this, config, state.value, 17));
            }
        }
        if (!this.directDispatch && !this.journalEnabled) {
            MessagingRuntime.setTransportState(state.value);
        }
    }

    /** Replays the journal of the current session to the sink (frames not yet with Dart). */
    public final void requestSync() {
        TransportConfig config;
        synchronized (this.lock) {
            config = this.config;
            if (config == null || this.sink == null) {
                return;
            }
        }
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new JournalDrainJob(this, config, null));
    }

    /** shutdown() for callers holding a continuation (see ResumeContinuation). */
    public final Object shutdown2(Continuation continuation) {
        return TransportJobs.shutdown(this, continuation);
    }

    /**
     * Asks the auth endpoint for the signature of the primary channel on this socket (Pusher
     * private-channel auth: a form POST of socket_id and channel_name, answered with {"auth"}).
     * Blocking; runs on the transport's IO scope.
     */
    public static String authorizeSocket(PusherTransport transport, TransportConfig config, String socketId) throws IOException, JSONException {
        Request request = new Request.Builder()
                .url(config.authEndpoint)
                .header("Authorization", "Bearer ".concat(config.accessToken))
                .header("Accept", "application/json")
                .header("User-Agent", "ARX-Graphene-Native")
                .post(new FormBody.Builder().add("socket_id", socketId).add("channel_name", config.channelName).build())
                .build();
        try (Response response = transport.defaultClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("Authorization rejected");
            }
            ResponseBody body = response.body();
            Object auth = new JSONObject(body != null ? body.string() : "").opt("auth");
            if (!(auth instanceof String) || ((String) auth).isBlank()) {
                throw new IOException("Missing auth");
            }
            return (String) auth;
        }
    }

    /**
     * Inbound Pusher frame of the socket of this generation: the protocol events drive the
     * connection, app events go to memory dispatch or the journal by the config's frame policy.
     */
    public final void onSocketMessage(long generation, WebSocket socket, String text) {
        JSONObject frame;
        String event;
        TransportConfig config;
        synchronized (this.lock) {
            if (!isActiveConnectionLocked(generation, socket)) {
                return;
            }
            this.lastActivityAt = SystemClock.elapsedRealtime();
            config = this.config;
            try {
                frame = new JSONObject(text);
            } catch (JSONException e) {
                Log.w("GrapheneNativeTransport", "Ignoring malformed native transport frame");
                return;
            }
            event = frame.optString("event", "");
            if (config == null || event.isEmpty()) {
                return;
            }
        }
        Object rawData = frame.opt("data");
        String data = rawData == null || rawData == JSONObject.NULL ? "" : rawData.toString();
        String channel = frame.optString("channel", "");
        switch (event) {
            case "pusher:connection_established": {
                String socketId;
                try {
                    socketId = new JSONObject(data).getString("socket_id");
                } catch (JSONException e) {
                    scheduleReconnect(generation, "invalid-handshake");
                    return;
                }
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new ChannelSubscribeJob(this, generation, socket, config, socketId, null));
                ChannelManager manager = this.subscriptionManager;
                synchronized (manager.lock) {
                    manager.socket = socket;
                    manager.socketId = socketId;
                    manager.config = config;
                    manager.allowedChannels = config.additionalChannels;
                    // Read without the transport lock: the lock order is transport, then manager,
                    // and the manager calls this under its own lock. A replaced socket also resets
                    // the manager, so a stale read cannot outlive the connection.
                    manager.connectionCheck = (Function0<Boolean>) () -> isActiveConnectionLocked(generation, socket);
                    try {
                        manager.syncSubscriptions();
                    } catch (JSONException e) {
                        Log.w("GrapheneNativeTransport", "Unable to sync auxiliary subscriptions");
                    }
                }
                return;
            }
            case "pusher:pong":
                synchronized (this.lock) {
                    this.awaitingPong = false;
                }
                return;
            case "pusher:ping":
                socket.send("{\"event\":\"pusher:pong\",\"data\":{}}");
                return;
            case "pusher:error": {
                // Only the code is logged; the server closes the socket itself when it must.
                JSONObject error = frame.optJSONObject("data");
                Log.w("GrapheneNativeTransport", "Native transport server error code=" + (error != null ? error.optInt("code", -1) : -1));
                return;
            }
            case "pusher_internal:subscription_succeeded":
                onSubscriptionSucceeded(generation, socket, config, channel);
                return;
            default:
                break;
        }
        if (event.startsWith("pusher:") || event.startsWith("pusher_internal:")) {
            return;
        }
        NativeFramePolicy policy = config.framePolicy;
        if (policy.hasDiscardedPrefix(event)) {
            return;
        }
        // Frames of auxiliary channels and of memory channels are volatile: they skip the journal.
        // In direct dispatch the frame callback is the only consumer (no receipts), so every frame
        // goes that way.
        if (this.directDispatch || !channel.equals(config.channelName) || policy.isMemoryChannel(channel)) {
            EmitMemoryFrame emit = new EmitMemoryFrame(this, config.sessionKey, channel, event, data, generation);
            this.mainHandler.post(emit::invoke);
            return;
        }
        TransportJobs.enqueue(this, new PendingFrame(generation, config.sessionKey, event, data));
    }

    private void onSubscriptionSucceeded(long generation, WebSocket socket, TransportConfig config, String channel) {
        if (channel.equals(config.channelName)) {
            synchronized (this.lock) {
                if (!isActiveConnectionLocked(generation, socket)) {
                    return;
                }
                this.reconnectAttempts = 0;
                Job timeout = this.pingTimeoutJob;
                if (timeout != null) {
                    timeout.cancel((CancellationException) null);
                }
                this.pingTimeoutJob = null;
                setConnectionState(ConnectionState.CONNECTED);
            }
            requestSync();
            return;
        }
        ChannelManager manager = this.subscriptionManager;
        ChannelSubscription subscription;
        synchronized (manager.lock) {
            subscription = (ChannelSubscription) manager.subscriptions.get(channel);
            if (subscription == null || !manager.isCurrent(channel, subscription, socket)) {
                return;
            }
            subscription.ready = true;
        }
        final ChannelSubscription ready = subscription;
        manager.listener.invoke(channel, (Function0<Boolean>) () -> {
            synchronized (manager.lock) {
                return manager.isCurrent(channel, ready, socket);
            }
        });
    }
}
