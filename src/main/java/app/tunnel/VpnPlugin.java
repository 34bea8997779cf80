/*
 * Central state and wiring of the Flutter VPN plugin. It holds the activity, context, main-looper
 * handler, event sink and connection status, and builds the key, profile and token stores and the
 * two service ports through TunnelFactory lazies. Flutter method calls go through handleMethodCall
 * to VpnTunnelBridge.dispatch, and every failure is turned into a reply. When a listener attaches,
 * the current status is sent and refreshRunningServices checks which tunnel services run,
 * resetting state when none do and otherwise asking each one to refresh.
 */
package app.tunnel;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import app.control.MessageCallback;
import app.tasks.CounterTask;
import app.queue.TaskGate;
import app.util.BridgeAction;
import app.vpn.BridgeLambda;
import app.vpn.PlacementPort;
import app.vpn.PlacementServicePort;
import app.vpn.ProviderAction;
import app.vpn.bridge.TokenStore;
import app.vpnprofile.PlacementProfileStore;
import app.vpnprofile.ProfileAwareStore;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;

import io.flutter.plugin.common.EventChannel;

import kotlin.Lazy;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import vpn.wireguard.WireGuardKeyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class VpnPlugin implements EventChannel.StreamHandler {
    public final VpnTunnelBridge bridge;
    public final TunnelEventLogger eventHolder;
    public final VpnEventStream eventStreamHandler;
    public final Lazy keyManager;
    public final Lazy placementPort;
    public final Lazy profileStore;
    public final Lazy tokenStore;
    /**
     * Null when no activity is attached; ActivityLauncher then answers its callback with false.
     */
    public Activity activity;
    public final Context context;
    public EventChannel.EventSink eventSink;
    public final Handler handler;
    /**
     * Sent to each new event listener in onListen, and reset to DISCONNECTED when no tunnel
     * service runs.
     */
    public ConnectionState status;
    public final Messenger messenger;
    /**
     * Callback waiting for the result of the activity that ActivityLauncher started with request
     * code 22096.
     */
    public Function1 pendingCallback;
    public final Lazy wireguardPort;
    public final Lazy xrayPort;
    public static VpnPlugin instance;
    public static final String vpnServiceName = ArxPlacementVpnService.class.getName();
    public final StatusHolder statusHolder;
    public final TaskGate retryCounter;

    public VpnPlugin(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.status = ConnectionState.DISCONNECTED;
        Looper mainLooper = Looper.getMainLooper();
        // Every task posted through handler runs on the main thread: delayed retries, logger work
        // and disconnect events.
        this.handler = new Handler(mainLooper);
        ActivityLauncher delayedPoster = new ActivityLauncher(this, 1);
        // refreshRunningServices casts this scheduler back to ActivityLauncher, so it must stay a
        // kind 1 launcher.
        this.retryCounter = new TaskGate(delayedPoster);
        this.eventHolder = new TunnelEventLogger(CurrentTimeSource.SYSTEM_CLOCK, new ServiceStarter(this, 1));
        this.eventStreamHandler = new VpnEventStream(this);
        this.keyManager = kotlin.LazyKt.lazy(new TunnelFactory(this, 4));
        this.profileStore = kotlin.LazyKt.lazy(new TunnelFactory(this, 5));
        this.tokenStore = kotlin.LazyKt.lazy(new TunnelFactory(this, 6));
        VpnEventStream bridgeEvents = new VpnEventStream(this);
        StatusHolder holder = new StatusHolder();
        holder.status = PlatformStatus.DEFAULT;
        this.statusHolder = holder;
        Looper mainLooper2 = Looper.getMainLooper();
        MessageCallback messageCallback = new MessageCallback(this, 3);
        // Messages that reach messenger are handled on the main thread by MessageCallback kind 3.
        this.messenger = new Messenger(new Handler(mainLooper2, messageCallback));
        this.wireguardPort = kotlin.LazyKt.lazy(new TunnelFactory(this, 0));
        this.xrayPort = kotlin.LazyKt.lazy(new TunnelFactory(this, 1));
        this.placementPort = kotlin.LazyKt.lazy(new TunnelFactory(this, 2));
        // This must come last. getValue on placementPort runs TunnelFactory kind 2, which reads
        // messenger and the wireguardPort, xrayPort and tokenStore lazies, and createBridge reads
        // keyManager and profileStore. All six lazies are therefore created here, and an earlier
        // call would meet unassigned fields.
        this.bridge = new VpnTunnelBridge(this, (PlacementPort) this.placementPort.getValue(), createBridge(), new BridgeAction(18));
    }

    public final ProfileAwareStore createBridge() {
        // Uses the same tokenStore Lazy as PlacementPort, so both share one TokenStore.
        return new ProfileAwareStore((WireGuardKeyManager) this.keyManager.getValue(), (PlacementProfileStore) this.profileStore.getValue(), (TokenStore) this.tokenStore.getValue());
    }

    /**
     * Returns null when running services cannot be listed, an empty set when neither tunnel
     * service runs, and otherwise the names of those that do. refreshRunningServices treats null
     * as unknown.
     */
    public final LinkedHashSet findRunningTunnels() {
        try {
            ActivityManager activityManager = this.context.getSystemService(ActivityManager.class);
            if (activityManager == null) {
                Log.w("VpnTunnelBridge", "no ActivityManager; cannot establish which tunnel services are running");
                return null;
            }
            Iterable runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices == null) {
                runningServices = kotlin.collections.CollectionsKt.emptyList();
            }
            ArrayList classNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(runningServices, 10));
            for (ActivityManager.RunningServiceInfo runningServiceInfo : (Iterable<ActivityManager.RunningServiceInfo>) runningServices) {
                classNames.add(runningServiceInfo.service.getClassName());
            }
            LinkedHashSet linkedHashSet = new LinkedHashSet();
            for (Object className : classNames) {
                if (Intrinsics.areEqual(className, vpnServiceName) || Intrinsics.areEqual(className, "com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService")) {
                    linkedHashSet.add(className);
                }
            }
            return linkedHashSet;
        } catch (Exception e) {
            Log.w("VpnTunnelBridge", "could not list running services", e);
            return null;
        }
    }

    public final void handleMethodCall(String method, final io.flutter.plugin.common.MethodCall call, io.flutter.plugin.common.MethodChannel.Result result) {
        Object obj = call.arguments;
        // Arguments that are not a Map, including null, become an empty map, so dispatch always
        // receives a map.
        Map args = (Map) (obj instanceof Map ? obj : null);
        if (args == null) {
            args = kotlin.collections.MapsKt.emptyMap();
        }
        final BridgeLambda bridgeLambda = new BridgeLambda(22, this, result);
        VpnTunnelBridge vpnTunnelBridge = this.bridge;
        Intrinsics.checkNotNullParameter(method, "method");
        final kotlin.jvm.internal.Ref.BooleanRef callState = new kotlin.jvm.internal.Ref.BooleanRef();
        // The normal reply and both failure paths all go through bridgeLambda2, so every reply for
        // this call shares the flag in callState.
        final BridgeLambda bridgeLambda2 = new BridgeLambda(21, callState, bridgeLambda);
        try {
            vpnTunnelBridge.dispatch(method, args, bridgeLambda2);
        } catch (BridgeException e) {
            bridgeLambda2.invoke(new FailedResult(e));
        } catch (Exception e) {
            vpnTunnelBridge.executor.invoke("bridge method " + method + " failed", e);
            int defaultCode = BridgeException.DEFAULT_CODE;
            bridgeLambda2.invoke(new FailedResult(TunnelErrors.serviceUnreachableError("internal error in ".concat(method))));
        }
    }

    @Override
    public final void onCancel(Object arguments) {
        this.eventSink = null;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        EventChannel.EventSink eventSink = (EventChannel.EventSink) events;
        this.eventSink = eventSink;
        // The new listener gets the current status at once, before the running-service check can
        // change it.
        eventSink.success(this.status.value);
        refreshRunningServices();
    }

    public final void refreshRunningServices() {
        Set<String> runningTunnels = findRunningTunnels();
        // An empty set means no tunnel service runs, so all tunnel state is reset and a
        // disconnected event is posted. A null set falls through, because the check failed.
        if (runningTunnels != null && runningTunnels.isEmpty()) {
            this.status = ConnectionState.DISCONNECTED;
            this.statusHolder.status = PlatformStatus.DEFAULT;
            // No service runs, so none keeps the session MessageCallback recorded for it.
            ((PlacementPort) this.placementPort.getValue()).sessions.clear();
            this.handler.post(new DisconnectReply(this, 2));
            this.retryCounter.clear();
            return;
        }
        Set<String> services = runningTunnels;
        // When the check failed, both service names are treated as running, so neither misses the
        // refresh.
        if (runningTunnels == null) {
            kotlin.collections.builders.SetBuilder builder = new kotlin.collections.builders.SetBuilder();
            builder.add(vpnServiceName);
            builder.add("com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService");
            services = kotlin.collections.SetsKt.build(builder);
        }
        TaskGate counter = this.retryCounter;
        int size = services.size();
        if (size <= 0) {
            counter.clear();
        } else {
            // holdCount is the number of services asked to refresh, and the bumped generation goes
            // with the CounterTask scheduled 1500 ms later. Example: with both services listed,
            // holdCount is 2.
            counter.holdCount = size;
            int generation = counter.generation + 1;
            counter.generation = generation;
            ((ActivityLauncher) counter.scheduler).invoke(1500L, new CounterTask(counter, generation, 11));
        }
        Iterator<String> iterator = services.iterator();
        // Names equal to the second service's class go to xrayPort; every other name goes to
        // wireguardPort.
        while (iterator.hasNext()) {
            (Intrinsics.areEqual(iterator.next(), "com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService") ? (PlacementServicePort) this.xrayPort.getValue() : (PlacementServicePort) this.wireguardPort.getValue()).deliver(ProviderAction.REFRESH);
        }
    }
}
