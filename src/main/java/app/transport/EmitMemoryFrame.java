/*
 * Deferred delivery of one channel event to the transport. When it runs, it rechecks under the
 * transport lock that the generation and session key captured at creation still match the
 * transport's current state, and that the channel is acceptable. In direct-dispatch mode the
 * transport's clientFactory callback gets channel, event name and data inside the lock. Otherwise
 * the event sink is captured inside the lock, and a memory_frame map is sent to it after the lock
 * is released.
 */
package app.transport;

import android.util.Log;

import kotlin.Pair;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import io.flutter.plugin.common.EventChannel;
import kotlin.jvm.functions.Function3;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class EmitMemoryFrame implements Function0 {
    public final PusherTransport transport;
    public final String sessionKey;
    public final String channelName;
    public final String eventName;
    public final String data;
    public final long generation;

    public EmitMemoryFrame(PusherTransport transport, String sessionKey, String channelName, String eventName, String data, long generation) {
        this.transport = transport;
        this.sessionKey = sessionKey;
        this.channelName = channelName;
        this.eventName = eventName;
        this.data = data;
        this.generation = generation;
    }

    // Delivers the frame only while it still belongs to the current session and generation.
    @Override
    public final Object invoke() {
        PusherTransport transport = this.transport;
        String sessionKey = this.sessionKey;
        String channel = this.channelName;
        String eventName = this.eventName;
        String data = this.data;
        long generation = this.generation;
        EventChannel.EventSink sink = null;
        synchronized (transport.lock) {
            // A bump of the transport's generation after this frame was created makes the frame a
            // silent no-op.
            if (transport.generation == generation) {
                TransportConfig transportConfig = transport.config;
                // A null config yields null here, so a non-null sessionKey cannot match once the
                // config is cleared.
                if (Intrinsics.areEqual(transportConfig == null ? null : transportConfig.sessionKey, sessionKey)) {
                    TransportConfig currentConfig = transport.config;
                    // A blank channel passes. So does the config's own channel, or any channel the
                    // subscription manager reports as subscribed. Anything else is dropped.
                    if (StringsKt.isBlank(channel) || Intrinsics.areEqual(channel, currentConfig == null ? null : currentConfig.channelName) || transport.subscriptionManager.isSubscribed(channel)) {
                        if (!transport.directDispatch) {
                            sink = transport.sink;
                        } else {
                            Function3 callback = transport.clientFactory;
                            if (callback != null) {
                                // This callback runs while transport.lock is still held.
                                callback.invoke(channel, eventName, data);
                            }
                        }
                    }
                }
            }
        }
        // sink stays null when any check failed, in direct mode, or when the transport has no
        // sink. In those cases nothing is emitted.
        if (sink != null) {
            try {
                sink.success(MapsKt.mapOf(new Pair("kind", "memory_frame"), new Pair("sessionKey", sessionKey), new Pair("channelName", channel), new Pair("name", eventName), new Pair("data", data)));
            } catch (RuntimeException e) {
                Log.w("GrapheneNativeTransport", "Unable to emit volatile frame type=" + e.getClass().getSimpleName());
            }
        }
        return Unit.INSTANCE;
    }
}
