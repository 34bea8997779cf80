/*
 * Runs the VPN service that hosts a WireGuard tunnel. onCreate builds the key manager, the
 * encrypted session, token and profile stores, the tunnel runtime and the bridge controller, and
 * it starts network and power monitoring. onStartCommand reads the client messengers and a command
 * from the intent. It then posts the matching task to a single-threaded scheduler, so tunnel work
 * runs in order off the caller's thread, and it picks the restart mode. Results and events go back
 * to the client as Messenger messages that carry a "json" string in their bundle. The fields set
 * in onCreate must exist before other methods read them, and onDestroy unregisters the monitors,
 * stops both executors and releases any active tunnel.
 */
package com.landevan.pro.vpn.wg;

import app.dispatch.TaggedDelegate;
import app.dispatch.SyncHolder;
import dispatch.NativeTransport;
import app.dispatch.TaskDispatcher;

import app.vpnprofile.PlacementProfileStore;

import app.recovery.SwitchCallback;
import app.recovery.RecoveryHandler;

import events.EventSink;

import tasks.TaskFactory;
import tasks.TaskAdapter;

import app.vpn.ProviderAction;
import app.vpn.SettingsSource;
import app.vpn.BrokerEvent;
import placement.TunnelRuntime;
import app.vpn.NativeCaller;
import app.vpn.WireguardBackend;
import app.vpn.SessionState;
import app.vpn.TunnelException;
import app.vpn.ServiceActionTask;
import app.vpn.ServiceTickTask;
import placement.ServiceEventSink;
import app.vpn.ElapsedTimeFunction;
import app.vpn.WallClockFunction;
import app.tunnel.CurrentTimeSource;
import app.vpn.SettingsWrapper;
import app.vpn.TlsCredentials;
import app.vpn.StartTunnelTask;
import app.vpn.ServiceReplyTask;
import app.vpn.ConnectCallbackAdapter;
import app.vpn.VpnNetworkProvider;
import app.vpn.PlacementActionHandler;
import app.vpn.ResultSupplier;
import app.vpn.ScopePredicate;
import app.vpn.ClockSource;
import app.vpn.UnreadableCommandReply;
import placement.ConstantSupplier;
import app.vpn.TunnelBuilderFactory;
import app.vpn.DefaultProvider;
import app.vpn.ActionTask2;

import kotlin.Pair;
import kotlin.Lazy;
import kotlin.Result.Failure;

import app.bridge.PlatformBridge;

import kotlin.LazyKt;
import kotlin.ResultKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import flutter.platform.ui.PlatformHandler;

import app.tunnel.Client;
import app.tunnel.TunnelErrors;
import app.tunnel.FailedResult;
import app.tunnel.ValueResult;
import app.tunnel.TunnelResult;
import app.tunnel.TunnelEventLogger;
import app.tunnel.VpnNotifications;

import app.vpn.bridge.MtlsIdentity;
import app.vpn.bridge.BridgeController;
import app.vpn.bridge.TokenStore;
import app.vpn.bridge.AndroidPowerAdapter;
import app.vpn.bridge.SessionStore;
import app.vpn.bridge.SessionIOException;
import app.vpn.bridge.TlsSessionKt;
import app.vpn.bridge.PlacementFetcher;

import vpn.wireguard.WireGuardKeyManager;

import app.camera.compat.KeystoreKeyWrapper;

import app.keyutil.KeyFunctions;

import app.vpn2.NetworkMonitor;

import app.autofill.NotificationHelpers;

import app.platform.ChannelFactory;

import app.request.RequestBuilder;
import natives.FileHashes;
import androidx.core.app.ServiceCompat;
import kotlin.jvm.functions.Function0;
import kotlin.NoWhenBranchMatchedException;

public final class ArxPlacementVpnService extends VpnService {
    public static final int NOTIFICATION_FLAGS;
    /**
     * Set in onCreate; currentSession merges its current status into the session it returns, and
     * reading it before onCreate throws.
     */
    public BridgeController loop;
    /**
     * Set in onCreate, registered with the request builder at the end of onCreate and unregistered
     * first in onDestroy.
     */
    public AndroidPowerAdapter powerController;
    /**
     * The client messenger taken from the "messenger" extra of the latest start intent that had
     * one. sendMessage clears it when a send fails, so later events are dropped until a new intent
     * supplies one.
     */
    public Messenger messenger;
    /**
     * A one-entry cache that pairs an identity key string with the socket factory built for it.
     * mtlsFactory replaces it whenever a different identity builds a factory.
     */
    public Pair sslFactoryCache;
    /**
     * Created in onCreate from the bridge, key delegate, profile store and event sinks. Nearly
     * every method reads it, and each read throws if onCreate has not run.
     */
    public TunnelRuntime runtime;
    public PlacementProfileStore profileStore;
    public NetworkMonitor networkMonitor;
    public final PlatformHandler clientState = new PlatformHandler(19);
    public final Handler mainHandler;
    public final ScheduledExecutorService scheduler;
    public final Lazy notificationProvider;
    /**
     * A second single-thread executor; onDestroy shuts it down along with the scheduler.
     */
    public final ExecutorService worker;
    public final TunnelEventLogger eventBus;
    public final ServiceEventSink eventSink;

    static {
        NOTIFICATION_FLAGS = 0;
    }

    /** The service's flags as the merged service lambdas read them (none). */
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Only sets up the threads, the lazy notification builder and the event logger; everything
     * that needs a Context waits for onCreate.
     */
    public ArxPlacementVpnService() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // One thread runs every task from post and scheduleAfter, so posted commands never overlap
        // and run in the order they were posted.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Built on first use, so no notification builder exists until enterForeground needs one.
        this.notificationProvider = LazyKt.lazy(new ServiceActionTask(this, 3));
        this.worker = Executors.newSingleThreadExecutor();
        TaskFactory eventCallback = new TaskFactory(3);
        WallClockFunction clock = WallClockFunction.INSTANCE;
        TunnelEventLogger eventLog = new TunnelEventLogger(clock, eventCallback);
        // The writer is set after construction because the callback needs this service.
        eventLog.writer = new SwitchCallback(this, 1);
        this.eventBus = eventLog;
        this.eventSink = new ServiceEventSink(this);
    }

    /**
     * Static so callers can answer a specific reply-to messenger rather than the stored client. A
     * null messenger sends nothing, and a failed send is dropped without clearing any state.
     */
    public static void sendReply(Messenger messenger, TunnelResult result) {
        if (messenger == null) {
            return;
        }
        Message reply = Message.obtain(null, 10);
        Bundle bundle = new Bundle();
        bundle.putString("json", ProviderAction.toJson(result));
        reply.setData(bundle);
        try {
            messenger.send(reply);
        } catch (RemoteException e) {
        }
    }

    /**
     * Throws if runtime or loop is still unset, returns null when the runtime has no session, and
     * otherwise returns the session updated with the bridge controller's live status.
     */
    public final SessionState currentSession() {
        TunnelRuntime tunnelRuntime = this.runtime;
        if (tunnelRuntime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtime");
            throw null;
        }
        SessionState sessionState = tunnelRuntime.sessionState();
        if (sessionState == null) {
            return null;
        }
        BridgeController bridgeController = this.loop;
        if (bridgeController != null) {
            return sessionState.withUpdate(bridgeController.currentStatus());
        }
        Intrinsics.throwUninitializedPropertyAccessException("loop");
        throw null;
    }

    /**
     * Keys the cache by the hash codes of the certificate and key PEM strings. For example, hashes
     * 12 and -7 give "12:-7", and a second call with the same strings returns the cached factory
     * without rebuilding it.
     */
    public final SSLSocketFactory mtlsFactory(MtlsIdentity identity) {
        String cacheKey = identity.certificatePem.hashCode() + ":" + identity.privateKeyPem.hashCode();
        Pair ssls = this.sslFactoryCache;
        if (ssls != null && Intrinsics.areEqual(ssls.getFirst(), cacheKey)) {
            return (SSLSocketFactory) ssls.getSecond();
        }
        try {
            // lets the checked exception of the Kotlin call be caught here
            if (false) {
                throw (SessionIOException) null;
            }
            // Only a successful build replaces the cache. A failure returns null and leaves any
            // earlier entry in place.
            SSLSocketFactory factory = TlsSessionKt.buildSslSocketFactory(identity);
            this.sslFactoryCache = new Pair(cacheKey, factory);
            return factory;
        } catch (SessionIOException e) {
            Log.w("ArxPlacementVpnService", "the mTLS identity is unusable");
            return null;
        }
    }

    /**
     * Runs one tick task on the scheduler after the delay. After onDestroy shuts the scheduler
     * down, the rejection is ignored, so no tick runs.
     */
    public final void scheduleAfter(long delayMs) {
        try {
            this.scheduler.schedule(new ServiceTickTask(this, 0), delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
        }
    }

    /** A bridge event (message 12) for the plugin, JSON in the "json" extra; sent as sendMessage does. */
    public final void sendEvent(int code, String json) {
        sendMessage(code, json);
    }

    /**
     * The tunnel runtime's event callback (EventSink kind 1): logs the event on the event bus,
     * which stamps it and hands it to the plugin as message 12.
     */
    public final void emitEvent(app.tunnel.BridgeEvent event) {
        this.eventBus.emit(event);
    }

    /**
     * Unlike sendReply, this goes to the stored client messenger with a caller-chosen code. A
     * RemoteException drops that messenger, so the client must send a new start intent to receive
     * events again.
     */
    public final void sendMessage(int code, String json) {
        Messenger messenger = this.messenger;
        if (messenger == null) {
            return;
        }
        try {
            Message message = Message.obtain(null, code);
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            message.setData(bundle);
            messenger.send(message);
        } catch (RemoteException e) {
            this.messenger = null;
        }
    }

    /**
     * Turns the current session into a map for the client, or into the not-connected error when
     * there is no session.
     */
    public final TunnelResult buildStatus() {
        SessionState sessionState = currentSession();
        if (sessionState != null) {
            return new ValueResult(sessionState.toInfo().toMap());
        }
        return new FailedResult(TunnelErrors.notConnectedError());
    }

    public final void enterForeground(String label) {
        // On API 34 and higher a foreground-service type flag is passed; lower levels pass zero.
        int apply = Build.VERSION.SDK_INT >= 34 ? 1073741824 : 0;
        try {
            // Failures are logged and swallowed, so the caller continues even if the service could
            // not go to the foreground.
            ServiceCompat.startForeground(this, 1096308305, ((VpnNotifications) this.notificationProvider.getValue()).buildNotification(label, null), apply);
        } catch (Exception exception) {
            Log.w("ArxPlacementVpnService", "could not enter the foreground", exception);
        }
    }

    /**
     * Every command handler goes through here. Once the scheduler is shut down the action is
     * silently dropped.
     */
    public final void post(Function0 action) {
        try {
            this.scheduler.execute(new TaskAdapter(1, action));
        } catch (RejectedExecutionException e) {
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Notification channels exist only from API 26 on, so older devices skip creating one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelpers.doNothing();
            NotificationChannel notificationChannel = ChannelFactory.create();
            NotificationHelpers.hideBadge(notificationChannel);
            NotificationManager systemService = getSystemService(NotificationManager.class);
            if (systemService != null) {
                systemService.createNotificationChannel(notificationChannel);
            }
        }

        // The key, session and profile files all live in the no-backup directory, and the session
        // and profile stores each use their own keystore wrapper alias.
        Client c = new Client(new File(getApplicationContext().getNoBackupFilesDir(), "vpn-keys"));
        WireGuardKeyManager keyManager = new WireGuardKeyManager(c, new KeystoreKeyWrapper(), new KeyFunctions(16), new ConnectCallbackAdapter(this, 0));

        SessionStore sessionStore = new SessionStore(new File(getApplicationContext().getNoBackupFilesDir(), "vpn-session"), new KeystoreKeyWrapper("arx_vpn_session_wrap_v1", 7, false));
        TokenStore tokenStore = new TokenStore(sessionStore, CurrentTimeSource.SYSTEM_CLOCK);
        PlacementProfileStore placementStore = new PlacementProfileStore(new File(getApplicationContext().getNoBackupFilesDir(), "vpn-profile"), new KeystoreKeyWrapper("arx_vpn_profile_wrap_v1", 7, false));
        // Assigned before the runtime is built, because the runtime takes the store read from this
        // field.
        this.profileStore = placementStore;

        Object obj;
        try {
            // lets the checked exception of the Kotlin call be caught here
            if (false) {
                throw (TunnelException) null;
            }
            // Loading the native caller may fail; the failure is kept as a Result failure value
            // instead of stopping the service from being created.
            obj = FileHashes.nativeCaller(this);
        } catch (TunnelException e) {
            Log.e("ArxPlacementVpnService", "wireguard-go natives unavailable: " + e.getMessage());
            obj = ResultKt.createFailure(e);
        }

        // On failure nativeCaller is null, so the bridge gets a supplier that keeps returning the
        // failure. The runtime also receives the same result through ResultSupplier.
        NativeCaller nativeCaller = (NativeCaller) (obj instanceof Failure ? null : obj);
        Object primaryNativeCaller;
        if (nativeCaller != null) {
            primaryNativeCaller = new TaggedDelegate(nativeCaller, 11);
        } else {
            primaryNativeCaller = new ConstantSupplier(obj);
        }

        PlatformBridge bridge = new PlatformBridge(new TunnelBuilderFactory(this), primaryNativeCaller, new DefaultProvider(1));
        TaggedDelegate keyDelegate = new TaggedDelegate(keyManager, 10);
        PlacementProfileStore store = this.profileStore;
        if (store == null) {
            Intrinsics.throwUninitializedPropertyAccessException("profileStore");
            throw null;
        }
        // Routes runtime events to emitEvent on this service, which logs them on the event bus.
        EventSink emitEvent = new EventSink(1, this, ArxPlacementVpnService.class, "emitEvent",
                "emitEvent(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 1);

        this.runtime = new TunnelRuntime(bridge,
                keyDelegate,
                store,
                this.eventSink, emitEvent,
                new ResultSupplier(obj, 0),
                new ClockSource(tokenStore, 0));

        ScopePredicate scope = new ScopePredicate(0);
        // The assignment and the local share one adapter, which RequestBuilder receives now and
        // which is registered at the end of onCreate.
        AndroidPowerAdapter power = this.powerController = new AndroidPowerAdapter(this);

        RequestBuilder requestBuilder = new RequestBuilder(power, ElapsedTimeFunction.INSTANCE, new PlacementActionHandler(this, 1), new ServiceActionTask(this, 5));
        TunnelRuntime tunnelRuntime = this.runtime;
        if (tunnelRuntime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtime");
            throw null;
        }

        // Needs the runtime created above, so this must come after the runtime assignment.
        WireguardBackend backend = new WireguardBackend(tunnelRuntime);
        ServiceEventSink sink = new ServiceEventSink(this);
        VpnNetworkProvider networkProvider = new VpnNetworkProvider(this);

        ServiceActionTask tokenRefresh = new ServiceActionTask(this, 6);
        TunnelEventLogger bus = this.eventBus;
        // The placement fetcher and the recovery handler each get their own reference to the same
        // bus's emit, so their events join the same stream.
        EventSink emitToBus = new EventSink(1, bus, TunnelEventLogger.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 2);
        PlacementFetcher recoveryStep = new PlacementFetcher(
                tokenStore, backend,
                tokenRefresh, emitToBus);
        ServiceActionTask recoveryAction = new ServiceActionTask(this, 7);
        ServiceActionTask mtlsSource = new ServiceActionTask(this, 2);
        EventSink mtlsFactoryRef = new EventSink(1, this, ArxPlacementVpnService.class, "mtlsFactory",
                "mtlsFactory(Lcom/landevan/pro/vpn/control/MtlsIdentity;)Ljavax/net/ssl/SSLSocketFactory;", 0, 0, 3);
        // Pairs an identity source task with mtlsFactory, so recovery builds its TLS sockets
        // through the cached factory.
        PlatformBridge mtlsBridge = new PlatformBridge(mtlsSource, mtlsFactoryRef);
        NativeTransport keyTransport = new NativeTransport(keyManager, 10);
        TunnelEventLogger loopBus = this.eventBus;
        EventSink emitRecovery = new EventSink(1, loopBus, TunnelEventLogger.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 4);

        RecoveryHandler recovery = new RecoveryHandler(tokenStore, backend,
                recoveryStep,
                recoveryAction,
                mtlsBridge,
                keyTransport,
                sink,
                emitRecovery,
                new TaskFactory(1));

        VpnNetworkProvider statusProvider = new VpnNetworkProvider(this);
        PlacementActionHandler actionHandler = new PlacementActionHandler(this, 0);
        ActionTask2 pushSnapshot = new ActionTask2(0, this, ArxPlacementVpnService.class, "pushSnapshot", "pushSnapshot()V", 0, 0, 0);

        TaskFactory dispatcher = new TaskFactory(2);

        // Brings together the backend, the token store, the request builder, the event bus and the
        // recovery handler. currentSession reads its status later.
        this.loop = new BridgeController(
                backend,
                tokenStore,
                statusProvider,
                requestBuilder,
                loopBus,
                scope,
                sink,
                networkProvider,
                actionHandler,
                pushSnapshot,
                recovery,
                dispatcher,
                null);

        // Started here and stopped in onDestroy. onDestroy throws if this field was never set.
        NetworkMonitor networkMonitor = new NetworkMonitor(this, new ServiceActionTask(this, 4));
        networkMonitor.start();
        this.networkMonitor = networkMonitor;

        AndroidPowerAdapter powerMonitor = this.powerController;
        if (powerMonitor != null) {
            // Registration comes last, so power callbacks only arrive once the loop and the
            // network monitor exist.
            powerMonitor.register(requestBuilder);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("power");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        // Power is unregistered first, then the network monitor is stopped, so neither can post
        // into the executors shut down next.
        AndroidPowerAdapter power = this.powerController;
        if (power != null) {
            power.unregister();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("power");
            throw null;
        }
        NetworkMonitor monitor = this.networkMonitor;
        if (monitor != null) {
            monitor.stop();
            // shutdownNow drops tasks that are still queued. Any later post or scheduleAfter is
            // rejected and ignored.
            this.worker.shutdownNow();
            ExecutorService executor = this.scheduler;
            executor.shutdownNow();
            TunnelRuntime tunnelRuntime = runtime;
            if (tunnelRuntime != null) {
                SyncHolder handle = tunnelRuntime.activeTunnel;
                if (handle != null) {
                    // The field is cleared before the engine is released, so the runtime no longer
                    // reports this tunnel while it is being torn down.
                    tunnelRuntime.activeTunnel = null;
                    tunnelRuntime.releaseEngine((SyncHolder) handle.first);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("runtime");
                throw null;
            }
            super.onDestroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
            throw null;
        }
    }

    @Override
    public final void onRevoke() {
        // The flag from this call travels with the service to the task, which runs on the
        // scheduler thread.
        Boolean revokeFlag = com.bumptech.glide.c_2.d(this);
        this.post(new TaskDispatcher(4, this, revokeFlag));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The turn-off action skips all messenger handling and is not sticky, because return value
        // 2 is START_NOT_STICKY.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.landevan.pro.vpn.PLACEMENT_TURN_OFF")) {
            post(new ServiceActionTask(this, 10));
            return 2;
        }
        PlatformHandler clientState = this.clientState;

        Messenger primary;
        if (intent != null) {
            primary = (Messenger) intent.getParcelableExtra("messenger");
        } else {
            primary = null;
        }
        if (primary != null) {
            // The "messenger" extra updates both the client state and the stored messenger. An
            // intent without it keeps the previous ones.
            clientState.primary = primary;
        }

        Messenger replyTo;
        if (intent != null) {
            // The reply-to messenger is read per intent and only passed to the task for this
            // command.
            replyTo = (Messenger) intent.getParcelableExtra("placementReplyTo");
        } else {
            replyTo = null;
        }

        Messenger client;
        if (intent != null) {
            client = (Messenger) intent.getParcelableExtra("messenger");
        } else {
            client = null;
        }
        if (client != null) {
            messenger = client;
        }
        // Posted for every intent that is not a turn-off, before the command itself, so it runs
        // first on the scheduler thread.
        post(new ServiceActionTask(this, 12));

        String action = intent != null ? intent.getAction() : null;

        // A null intent, the platform VPN service action or the restore action goes to the
        // foreground and posts the restore task. It returns 1, START_STICKY, so the system
        // restarts the service.
        if (intent == null || Intrinsics.areEqual(action, "android.net.VpnService")
                || Intrinsics.areEqual(action, "com.landevan.pro.vpn.PLACEMENT_RESTORE")) {
            enterForeground("Sample Tunnel");
            post(new ServiceActionTask(this, 13));
            return 1;
        }

        // A missing or unreadable "placementCommand" extra parses to null and is handled in the
        // final branch.
        SettingsSource command = ProviderAction.parse(intent != null ? intent.getStringExtra("placementCommand") : null);
        if (command instanceof TlsCredentials) {
            // The TLS-credentials command supplies its own notification label.
            enterForeground((String) ((TlsCredentials) command).args.v);
            post(new StartTunnelTask(this, replyTo, (TlsCredentials) command, 0));
            return 1;
        }
        // Broker events are handed off without going to the foreground and never ask for a
        // restart.
        if (command instanceof BrokerEvent) {
            post(new TaskDispatcher(3, this, (BrokerEvent) command));
            return 2;
        }
        if (Intrinsics.areEqual(command, ProviderAction.START)) {
            post(new ServiceActionTask(this, 0));
            TunnelRuntime tunnelRuntime = runtime;
            if (tunnelRuntime == null) {
                Intrinsics.throwUninitializedPropertyAccessException("runtime");
                throw null;
            }
            // isActive is checked right after posting, before the task can run on the scheduler
            // thread. It therefore reflects the state before this command, and the service stays
            // sticky only if a tunnel was already up.
            if (!tunnelRuntime.isActive()) {
                return 2;
            }
        } else if (command instanceof SettingsWrapper) {
            post(new StartTunnelTask(this, replyTo, (SettingsWrapper) command, 1));
            TunnelRuntime tunnelRuntime = runtime;
            if (tunnelRuntime == null) {
                Intrinsics.throwUninitializedPropertyAccessException("runtime");
                throw null;
            }
            if (!tunnelRuntime.isActive()) {
                return 2;
            }
        } else if (Intrinsics.areEqual(command, ProviderAction.STOP)) {
            post(new ServiceActionTask(this, 1));
            TunnelRuntime tunnelRuntime = runtime;
            if (tunnelRuntime == null) {
                Intrinsics.throwUninitializedPropertyAccessException("runtime");
                throw null;
            }
            if (!tunnelRuntime.isActive()) {
                return 2;
            }
        } else if (Intrinsics.areEqual(command, ProviderAction.RESTART)) {
            post(new ServiceReplyTask(this, replyTo, 0));
            TunnelRuntime tunnelRuntime = runtime;
            if (tunnelRuntime == null) {
                Intrinsics.throwUninitializedPropertyAccessException("runtime");
                throw null;
            }
            if (!tunnelRuntime.isActive()) {
                return 2;
            }
        } else if (Intrinsics.areEqual(command, ProviderAction.UPDATE)) {
            post(new ServiceReplyTask(this, replyTo, 1));
            TunnelRuntime tunnelRuntime = runtime;
            if (tunnelRuntime == null) {
                Intrinsics.throwUninitializedPropertyAccessException("runtime");
                throw null;
            }
            if (!tunnelRuntime.isActive()) {
                return 2;
            }
        } else {
            // A reset posts its task and is never sticky, whatever the tunnel state.
            if (Intrinsics.areEqual(command, ProviderAction.RESET)) {
                post(new ServiceActionTask(this, 11));
                return 2;
            }
            // A reboot goes to the foreground like a tunnel start and always returns sticky.
            if (Intrinsics.areEqual(command, ProviderAction.REBOOT)) {
                enterForeground("Sample Tunnel");
                post(new ServiceReplyTask(this, replyTo, 3));
                return 1;
            }
            // Any command object not matched above throws instead of being ignored.
            if (command != null) {
                throw new NoWhenBranchMatchedException();
            }
            // A null command gets an unreadable-command reply to the reply-to messenger, and it is
            // sticky only if a tunnel is active.
            post(new UnreadableCommandReply(this, replyTo, 0));
            TunnelRuntime tunnelRuntime = runtime;
            if (tunnelRuntime == null) {
                Intrinsics.throwUninitializedPropertyAccessException("runtime");
                throw null;
            }
            if (!tunnelRuntime.isActive()) {
                return 2;
            }
        }
        return 1;
    }

}
