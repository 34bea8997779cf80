/*
 * Keeps one subscription record per auxiliary channel name and reconciles the records against
 * allowedChannels for the current socket. syncSubscriptions unsubscribes channels that are no
 * longer allowed and starts a ChannelAuthCoroutine for each allowed channel that lacks an active
 * record. Those coroutines call isCurrent under lock to confirm they still match the current
 * socket before acting. isActive reports a channel only when its record is active and ready and
 * connectionCheck agrees. reset cancels every record and clears the socket, socket id and config,
 * so syncSubscriptions does nothing until they are set again.
 */
package app.transport;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.internal.ContextScope;

public final class ChannelManager {
    public final OkHttpClient clientOptions;
    public TransportConfig config;
    public Function0 connectionCheck;
    public final Function1 failureHandler;
    public final Object lock;
    public final ServiceInterface listener;
    public final Function1 pendingAction;
    /**
     * Insertion-ordered map from channel name to its current record; a record that has been
     * replaced here fails isCurrent even if its coroutine is still running.
     */
    public final LinkedHashMap subscriptions;
    public WebSocket socket;
    public String socketId;
    public final ContextScope scope;
    /**
     * Starts empty, so no channel is subscribed until a caller assigns a set.
     */
    public Set<String> allowedChannels = EmptySet.INSTANCE;

    public ChannelManager(ContextScope scope, OkHttpClient clientOptions, ServiceInterface listener) {
        CaptureSession captureSession = new CaptureSession(1, null, 0);
        CaptureSession idGenerator = new CaptureSession(28, null, 0);
        this.scope = scope;
        this.clientOptions = clientOptions;
        this.listener = listener;
        this.pendingAction = captureSession;
        this.failureHandler = idGenerator;
        this.lock = new Object();
        this.subscriptions = new LinkedHashMap();
        this.connectionCheck = new CaptureSession(5, null, 0);
    }

    /**
     * Returns early while socket, config or socketId is unset, for example after reset.
     */
    public final void syncSubscriptions() throws JSONException {
        final WebSocket socket = this.socket;
        if (socket == null) {
            return;
        }
        TransportConfig transportConfig = this.config;
        if (transportConfig == null) {
            return;
        }
        String socketId = this.socketId;
        if (socketId == null) {
            return;
        }
        LinkedHashMap linkedHashMap = this.subscriptions;
        // Iterates over a copy of the keys because entries are removed from the map inside the
        // loop.
        for (String channel : (List<String>) CollectionsKt.toList(linkedHashMap.keySet())) {
            if (!this.allowedChannels.contains(channel)) {
                ChannelSubscription removed = (ChannelSubscription) linkedHashMap.remove(channel);
                if (removed != null) {
                    removed.cancel();
                }
                // This path sends the unsubscribe frame without consulting subscribeSent.
                String message = new JSONObject().put("event", "pusher:unsubscribe").put("data", new JSONObject().put("channel", channel)).toString();
                Intrinsics.checkNotNullExpressionValue(message, "toString(...)");
                ((WebSocket) socket).send(message);
            }
        }
        for (String channel2 : this.allowedChannels) {
            ChannelSubscription subscription = (ChannelSubscription) linkedHashMap.get(channel2);
            // Active records are left as they are; only a missing or inactive record gets a new
            // auth attempt.
            if (subscription != null && subscription.active) {
                continue;
            }
            if (subscription != null) {
                linkedHashMap.remove(channel2);
                subscription.cancel();
                // An inactive record whose subscribe frame already went out is unsubscribed before
                // the channel is subscribed again.
                if (subscription.subscribeSent) {
                    String message2 = new JSONObject().put("event", "pusher:unsubscribe").put("data", new JSONObject().put("channel", channel2)).toString();
                    Intrinsics.checkNotNullExpressionValue(message2, "toString(...)");
                    ((WebSocket) socket).send(message2);
                }
            }
            // The new record is active from the start, so isCurrent accepts it while its auth
            // coroutine runs.
            ChannelSubscription newSubscription = new ChannelSubscription();
            newSubscription.active = true;
            linkedHashMap.put(channel2, newSubscription);
            ChannelAuthCoroutine coroutine = new ChannelAuthCoroutine(transportConfig, socketId, channel2, this, newSubscription, socket, null);
            // The job is launched lazily and started only after it is stored in authJob, so the
            // record holds the job before the body runs.
            newSubscription.authJob = BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, coroutine);
            newSubscription.authJob.start();
        }
    }

    /**
     * The whole check runs under lock. For example, an allowed channel whose record is active but
     * not yet ready returns false without calling connectionCheck.
     */
    public final boolean isActive(String channel) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        synchronized (this.lock) {
            ChannelSubscription subscription = null;
            if (this.allowedChannels.contains(channel)) {
                ChannelSubscription value = (ChannelSubscription) this.subscriptions.get(channel);
                if (value != null ? value.active : false) {
                    subscription = (ChannelSubscription) this.subscriptions.get(channel);
                }
            }
            boolean z = false;
            if (subscription != null && subscription.ready) {
                z = true;
            }
            if (!z) {
                return false;
            }
            return (Boolean) this.connectionCheck.invoke();
        }
    }

    /** Whether frames and events of this auxiliary channel may reach Dart (see isActive). */
    public final boolean isSubscribed(String channel) {
        return isActive(channel);
    }

    /**
     * ChannelAuthCoroutine calls this while holding lock. The subscription must still be active,
     * be the record mapped to its channel, have been made for the socket held now, and have its
     * channel still allowed; only then is connectionCheck consulted.
     */
    public final boolean isCurrent(String channelName, ChannelSubscription subscription, WebSocket socket) {
        if (subscription.active && this.subscriptions.get(channelName) == subscription && this.socket == socket && this.allowedChannels.contains(channelName)) {
            return (Boolean) this.connectionCheck.invoke();
        }
        return false;
    }

    /**
     * Cancels each record's jobs and auth call before clearing the map; no unsubscribe frames are
     * sent.
     */
    public final void reset() {
        LinkedHashMap linkedHashMap = this.subscriptions;
        for (ChannelSubscription next : (Collection<ChannelSubscription>) linkedHashMap.values()) {
            next.cancel();
        }
        linkedHashMap.clear();
        this.socket = null;
        this.socketId = null;
        this.config = null;
        // connectionCheck goes back to the same kind of value the constructor installs.
        this.connectionCheck = new CaptureSession(5, null, 0);
    }
}
