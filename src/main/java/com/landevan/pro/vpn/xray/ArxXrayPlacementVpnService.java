/*
 * Runs a VPN service whose tunnel is driven by an embedded Xray core and a placement controller.
 * onCreate builds the object graph: encrypted session and profile stores, the runtime controller,
 * a placement controller, and network and power monitors. Callbacks that are created before the
 * placement controller exists reach it through a shared Ref holder that is filled afterwards.
 * onStartCommand turns the intent's action, or its "placementCommand" extra, into a task on one
 * single-thread scheduler, so commands run in arrival order, and chooses the restart mode. Replies
 * go to client messengers as Bundles under the "json" key, and onDestroy stops the monitors and
 * executors, releases any active tunnel and unregisters the service.
 */
package com.landevan.pro.vpn.xray;

import dispatch.IndexedLambda;
import app.dispatch.TaskDispatcher;

import events.EventSink;

import tasks.TaskFactory;

import app.vpn.ScopePredicate;
import command.CommandLambda;
import app.vpn.TlsCredentials;
import app.vpn.DefaultProvider;
import app.vpn.SettingsSource;
import app.vpn.ProviderAction;
import app.vpn.SettingsWrapper;
import app.vpn.BrokerEvent;
import app.vpn.ActionTask2;
import app.vpn.UnreadableCommandReply;

import kotlin.Lazy;
import kotlin.Pair;

import app.bridge.PlatformBridge;

import app.graphics.CallbackAdapter;
import app.graphics.ChannelRegistry;
import app.graphics.ConnectTask;
import app.graphics.CurrentTimeRefA;
import app.graphics.CurrentTimeRefB;
import app.graphics.CurrentTimeRefC;
import app.graphics.DialerRegistry;
import app.graphics.DispatchFunction;
import app.graphics.LoopAction;
import app.graphics.LoopStarter;
import app.graphics.ProbeScheduler;
import app.graphics.Diagnostics;
import app.graphics.ConnectivityProbe;
import app.graphics.ServiceActionLambda;
import app.graphics.ServiceTask;
import app.graphics.StartTask;
import app.graphics.TickRunnable;
import app.graphics.VpnDriver;
import app.graphics.VpnErrorCode;
import app.graphics.VpnException;
import app.graphics.VpnServiceAdapter;
import app.graphics.VpnServiceHost;
import app.graphics.XrayVpnController;

import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import libXray.LibXray;

import flutter.platform.ui.PlatformHandler;

import app.vpn2.NetworkMonitor;

import app.tunnel.Tunnel;
import app.tunnel.TunnelResult;
import app.tunnel.TunnelEventLogger;
import app.tunnel.VpnNotifications;

import app.vpn.bridge.MtlsIdentity;
import app.vpn.bridge.BridgeController;
import app.vpn.bridge.AndroidPowerAdapter;
import app.vpn.bridge.SessionIOException;
import app.vpn.bridge.SessionStore;
import app.vpn.bridge.TlsSessionKt;
import app.vpn.bridge.TokenStore;

import androidx.core.app.ServiceCompat;

import app.autofill.NotificationHelpers;

import app.camera.compat.KeystoreKeyWrapper;

import app.platform.ChannelFactory;

import kotlin.NoWhenBranchMatchedException;

import app.vpnprofile.PlacementProfileStore;
import app.vpnprofile.DispatchTask;

import app.recovery.RecoveryHandler;

import app.request.RequestBuilder;

import app.vpn.bridge.PlacementFetcher;

/** VPN service that hosts the placement runtime and the embedded Xray core. */
public final class ArxXrayPlacementVpnService extends VpnService {

    public static final int RESERVED = 0;

    /**
     * Read by the runtime classes right before they call into the service (leftovers of the Kotlin
     * companion's initialisation); they carry no value of their own.
     */
    public static final int DEFAULT_FLAGS = 0;
    public static int $stable;

    /**
     * Set in onCreate; onDestroy throws an uninitialized-property error if it is still null.
     */
    public NetworkMonitor networkMonitor;
    public AndroidPowerAdapter powerController;
    /**
     * Client messenger taken from the "messenger" extra of a start intent. sendToClient clears it
     * after a failed send, so later sends do nothing until another start intent supplies one.
     */
    public Messenger messenger;
    /**
     * Single-entry cache of an mTLS identity key string paired with the socket factory built for
     * it; a new identity replaces the previous entry.
     */
    public Pair mtlsFactoryCache;
    /**
     * Created once in onCreate and read afterwards by stateCode, onDestroy and the wiring code;
     * each reader throws if it is still null.
     */
    public XrayVpnController runtime;
    /**
     * Pairs the runtime with the placement controller built in onCreate.
     */
    public VpnDriver placement;

    /**
     * Its primary slot is overwritten by the "messenger" extra on each start intent that carries
     * one.
     */
    public final PlatformHandler messengerHolder = new PlatformHandler(19);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs every task posted by postToWorker as well as the delayed ticks, one at a time. After
     * onDestroy shuts it down, new submissions are rejected and silently dropped.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created on first access, which happens the first time enterForeground builds a notification.
     */
    public final Lazy notificationFactory = LazyKt.lazy(new ServiceTask(this, 1));

    /**
     * Receives the events emitted by the runtime, fetcher and recovery handler through EventSink
     * bindings to its emit method, and is also handed to the placement controller.
     */
    public final TunnelEventLogger eventBus;

    public final VpnServiceAdapter serviceAdapter;

    /** Leaves the foreground and stops the service once a command finds no tunnel running. */
    public final VpnServiceHost bridgeHost = new VpnServiceHost(this);

    public ArxXrayPlacementVpnService() {
        // The writer is attached before the logger is published to the field, so no emit can reach
        // a logger that lacks its writer.
        TunnelEventLogger logger = new TunnelEventLogger(CurrentTimeRefA.INSTANCE, new TaskFactory(3));
        logger.writer = new CallbackAdapter(this, 0);
        eventBus = logger;
        serviceAdapter = new VpnServiceAdapter(this);
    }

    /** Sends a JSON reply (message code 10) to the given messenger, if any. */
    public static void sendReply(Messenger replyTo, TunnelResult payload) {
        // A null reply target is allowed, and the reply is then dropped without error.
        if (replyTo == null) {
            return;
        }
        Message message = Message.obtain(null, 10);
        Bundle bundle = new Bundle();
        bundle.putString("json", ProviderAction.toJson(payload));
        message.setData(bundle);
        // A RemoteException, for example from a client whose process has died, is swallowed, so
        // the reply is lost without notice.
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
        }
    }

    /**
     * Wiring order matters here: runtime is assigned before anything reads it, and the placement
     * controller is created last and then published through controllerHolder.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so the channel is created there before
        // enterForeground posts a notification on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelpers.doNothing();
            NotificationChannel vpnChannel = ChannelFactory.createVpnChannel();
            NotificationHelpers.hideBadge(vpnChannel);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(vpnChannel);
            }
        }
        CallbackAdapter registryCallback = new CallbackAdapter(this, 1);
        // Publishes this instance and its callback in a process-wide registry under the registry's
        // lock; onDestroy clears the entry only if it still points here.
        synchronized (DialerRegistry.INSTANCE) {
            DialerRegistry.service = this;
            DialerRegistry.callback = registryCallback;
        }

        // libError stays null when the native core loads. Otherwise the failure is wrapped as
        // ENGINE_UNAVAILABLE and handed to the controller instead of being thrown, so onCreate
        // still completes.
        VpnException libError = null;
        try {
            // Touching the library fails here if the native core cannot be loaded.
            int libraryProbe = LibXray.a;
        } catch (Throwable t) {
            Log.e("ArxXrayPlacementService", "libXray unavailable: " + t.getMessage());
            libError = new VpnException(VpnErrorCode.ENGINE_UNAVAILABLE, "libXray is not usable", t);
        }

        Object systemService = getSystemService("power");
        // A missing power service becomes null here instead of causing a cast failure, and that
        // null is passed on to the probe's task.
        PowerManager powerManager = systemService instanceof PowerManager ? (PowerManager) systemService : null;

        VpnServiceHost placementHost = new VpnServiceHost(this);
        ProbeScheduler probe = new ProbeScheduler(new ConnectivityProbe(this), new DispatchTask(powerManager, 2));

        // Session credentials are stored in the no-backup "vpn-session" file, with a wrapping key
        // named for sessions; the profile store at "vpn-profile" uses its own separate key.
        TokenStore credentialStore = new TokenStore(
                new SessionStore(new File(getApplicationContext().getNoBackupFilesDir(), "vpn-session"), new KeystoreKeyWrapper("arx_vpn_session_wrap_v1", 7, false)),
                CurrentTimeRefC.INSTANCE);
        VpnServiceAdapter engineAdapter = new VpnServiceAdapter(this);
        Diagnostics primary = new Diagnostics();
        DefaultProvider dialer = new DefaultProvider(3);
        PlatformBridge defaultEngine = new PlatformBridge(engineAdapter, primary, dialer);
        PlacementProfileStore profileStore = new PlacementProfileStore(
                new File(getApplicationContext().getNoBackupFilesDir(), "vpn-profile"),
                new KeystoreKeyWrapper("arx_vpn_profile_wrap_v1", 7, false));
        // The runtime gets the engine, the connectivity probe, the profile store, a host for the
        // service, an emitter bound to eventBus.emit and the library load error, if there was one.
        XrayVpnController vpnController = new XrayVpnController(
                defaultEngine,
                probe,
                profileStore,
                placementHost,
                new EventSink(1, eventBus, TunnelEventLogger.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 6),
                new DispatchTask(libError, 3),
                new CommandLambda(credentialStore, 1),
                new Diagnostics());
        runtime = vpnController;

        ScopePredicate commandGate = new ScopePredicate(1);
        AndroidPowerAdapter powerMonitor = new AndroidPowerAdapter(this);
        powerController = powerMonitor;
        // element stays null until the placement controller is assigned further down. The lambdas
        // created in between hold this Ref, not the controller, and any of them that ran earlier
        // would see null.
        Ref.ObjectRef controllerHolder = new Ref.ObjectRef();

        // The power adapter is passed in here and also registered with this monitor at the end of
        // onCreate, which links power and connectivity changes to the controller through the
        // holder.
        RequestBuilder connectivityMonitor = new RequestBuilder(powerMonitor, CurrentTimeRefB.INSTANCE,
                new ServiceActionLambda(0, this, controllerHolder), new LoopStarter(this, controllerHolder, 1));

        XrayVpnController boundRuntime = this.runtime;
        // runtime was assigned just above, so this lateinit check and the similar ones later in
        // onCreate cannot fire here.
        if (boundRuntime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtime");
            throw null;
        }
        // Binds the runtime to the XRAY tunnel kind; the fetcher, the recovery handler and the
        // placement controller all share this binding.
        PlatformBridge engineBinding = new PlatformBridge();
        engineBinding.primary = boundRuntime;
        engineBinding.secondary = Tunnel.XRAY;

        VpnServiceHost vpnServiceAdapter = new VpnServiceHost(this);
        VpnServiceAdapter connectTask = new VpnServiceAdapter(this);
        PlacementFetcher bridgeSession = new PlacementFetcher(credentialStore, engineBinding, new LoopAction(controllerHolder, 1),
                new EventSink(1, eventBus, TunnelEventLogger.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 7));
        // The sink points at this class's mtlsFactory, so every socket factory requested through
        // this binding goes through the single-entry cache below.
        PlatformBridge mtlsBinding = new PlatformBridge(new ServiceTask(this, 2),
                new EventSink(1, this, ArxXrayPlacementVpnService.class, "mtlsFactory",
                        "mtlsFactory(Lcom/landevan/pro/vpn/control/MtlsIdentity;)Ljavax/net/ssl/SSLSocketFactory;", 0, 0, 8));
        RecoveryHandler sessionCoordinator = new RecoveryHandler(credentialStore, engineBinding, bridgeSession,
                new LoopAction(controllerHolder, 0), mtlsBinding, new IndexedLambda(15), vpnServiceAdapter,
                new EventSink(1, eventBus, TunnelEventLogger.class, "emit", "emit(Lcom/landevan/pro/vpn/BridgeEvent;)V", 0, 0, 9),
                new TaskFactory(1));

        VpnServiceAdapter secondConnectTask = new VpnServiceAdapter(this);
        ServiceActionLambda serviceAction = new ServiceActionLambda(this, 0);
        ActionTask2 pushSnapshot = new ActionTask2(0, this, ArxXrayPlacementVpnService.class, "pushSnapshot", "pushSnapshot()V", 0, 0, 2);
        TaskFactory controllerFunction = new TaskFactory(2);
        XrayVpnController probeRuntime = this.runtime;
        if (probeRuntime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtime");
            throw null;
        }
        // The controller also takes the runtime's probe settings, so both sides use the same probe
        // configuration.
        BridgeController placementController = new BridgeController(engineBinding, credentialStore,
                secondConnectTask, connectivityMonitor, eventBus, commandGate, vpnServiceAdapter, connectTask,
                serviceAction, pushSnapshot, sessionCoordinator, controllerFunction, probeRuntime.probeSettings);
        // From this point the callbacks that captured controllerHolder can reach the controller.
        controllerHolder.element = placementController;

        XrayVpnController driverRuntime = this.runtime;
        if (driverRuntime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtime");
            throw null;
        }
        placement = new VpnDriver(driverRuntime, placementController);

        // Starts monitoring immediately; its callback reaches the controller through the holder,
        // which was filled just above.
        NetworkMonitor networkMonitor2 = new NetworkMonitor(this, new LoopStarter(this, controllerHolder, 0));
        networkMonitor2.start();
        networkMonitor = networkMonitor2;

        // powerController was set earlier in onCreate, so the throwing branch below is not reached
        // on this path.
        AndroidPowerAdapter powerMonitor2 = powerController;
        if (powerMonitor2 != null) {
            powerMonitor2.register(connectivityMonitor);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("power");
            throw null;
        }
    }

    /**
     * Handled before any messenger is read, so a turn-off intent leaves the stored client
     * messengers unchanged.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (Intrinsics.areEqual(action, "com.landevan.pro.vpn.PLACEMENT_TURN_OFF")) {
            postToWorker(new ServiceTask(this, 3));
            return Service.START_NOT_STICKY;
        }
        PlatformHandler handler = this.messengerHolder;
        Messenger clientMessenger = intent != null ? (Messenger) intent.getParcelableExtra("messenger") : null;
        if (clientMessenger != null) {
            handler.primary = clientMessenger;
        }
        // The per-command reply target; it is separate from the long-lived client messenger stored
        // below.
        Messenger messenger = intent != null ? (Messenger) intent.getParcelableExtra("placementReplyTo") : null;
        Messenger messenger2 = intent != null ? (Messenger) intent.getParcelableExtra("messenger") : null;
        if (messenger2 == null) {
            messenger2 = null;
        }
        if (messenger2 != null) {
            this.messenger = messenger2;
        }
        // Posted before the command's own task; the worker is single-threaded, so this task always
        // runs first.
        postToWorker(new ServiceTask(this, 5));
        String actionIn = intent != null ? intent.getAction() : null;
        // A null intent, such as the system redelivers after a START_STICKY restart, the system's
        // VpnService action, or the restore action skips command parsing and falls through to
        // foreground startup.
        if (intent != null && !Intrinsics.areEqual(actionIn, "android.net.VpnService")
                && !Intrinsics.areEqual(actionIn, "com.landevan.pro.vpn.PLACEMENT_RESTORE")) {
            String stringExtra = intent.getStringExtra("placementCommand");
            // An unparsable or missing command gives null and gets an "unreadable command" reply.
            // Any other non-null action that matches no branch throws
            // NoWhenBranchMatchedException.
            SettingsSource action2 = ProviderAction.parse(stringExtra);
            if (action2 instanceof TlsCredentials) {
                TlsCredentials connectCommand = (TlsCredentials) action2;
                // The service enters the foreground on the calling thread, using the title carried
                // in the command, before the connect task runs on the worker.
                enterForeground((String) connectCommand.args.v);
                postToWorker(new StartTask(this, messenger, connectCommand, 1));
                return Service.START_STICKY;
            }
            if (action2 instanceof BrokerEvent) {
                postToWorker(new TaskDispatcher(8, this, (BrokerEvent) action2));
                return Service.START_NOT_STICKY;
            }
            if (Intrinsics.areEqual(action2, ProviderAction.REFRESH)) {
                postToWorker(new ServiceTask(this, 7));
                // This return value follows the current connection state; see stateCode.
                return stateCode();
            }
            if (action2 instanceof SettingsWrapper) {
                postToWorker(new StartTask(this, messenger, (SettingsWrapper) action2, 0));
                return stateCode();
            }
            if (Intrinsics.areEqual(action2, ProviderAction.STOP)) {
                postToWorker(new ServiceTask(this, 0));
                return stateCode();
            }
            if (Intrinsics.areEqual(action2, ProviderAction.RESTART)) {
                postToWorker(new ConnectTask(this, messenger, 0));
                return stateCode();
            }
            if (Intrinsics.areEqual(action2, ProviderAction.RECONNECT)) {
                postToWorker(new ConnectTask(this, messenger, 1));
                return stateCode();
            }
            if (Intrinsics.areEqual(action2, ProviderAction.SHUTDOWN)) {
                postToWorker(new ServiceTask(this, 4));
                return Service.START_NOT_STICKY;
            }
            if (Intrinsics.areEqual(action2, ProviderAction.PREPARE)) {
                enterForeground("ARX VPN");
                postToWorker(new ConnectTask(this, messenger, 2));
                return Service.START_STICKY;
            }
            if (action2 != null) {
                throw new NoWhenBranchMatchedException();
            }
            postToWorker(new UnreadableCommandReply(this, messenger, 1));
            return stateCode();
        }
        enterForeground("ARX VPN");
        postToWorker(new ServiceTask(this, 6));
        return Service.START_STICKY;
    }

    /**
     * Maps the connection state onto onStartCommand return codes. Connected gives 1, which is
     * START_STICKY, so the system restarts a live tunnel; otherwise it gives 2, START_NOT_STICKY.
     */
    public final int stateCode() {
        XrayVpnController xrayVpnController = this.runtime;
        if (xrayVpnController != null) {
            return xrayVpnController.isConnected() ? 1 : 2;
        }
        Intrinsics.throwUninitializedPropertyAccessException("runtime");
        throw null;
    }

    /**
     * Uses a fixed service-type flag on API 34 and above and 0 below. The notification id is
     * constant, so repeated calls replace a single notification. Any failure is only logged, and
     * the service then keeps running outside the foreground.
     */
    public final void enterForeground(String titleRes) {
        int foregroundServiceType = Build.VERSION.SDK_INT >= 34
                ? 1073741824
                : 0;
        try {
            ServiceCompat.startForeground(
                    this, 1096308816,
                    ((VpnNotifications) this.notificationFactory.getValue()).buildNotification(titleRes, null),
                    foregroundServiceType);
        } catch (Exception e) {
            Log.w("ArxXrayPlacementService", "could not enter the foreground", e);
        }
    }

    /**
     * Schedules one tick after delayMillis on the shared scheduler; after shutdown the rejection
     * is ignored and no tick fires.
     */
    public final void scheduleAfter(long delayMillis) {
        try {
            scheduler.schedule(new TickRunnable(this, 0), delayMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException unused) {
        }
    }

    /**
     * Every command and callback runs serially on the scheduler's single thread. Once onDestroy
     * has shut it down, posted blocks are dropped without error.
     */
    public final void postToWorker(Function0 block) {
        try {
            scheduler.execute(block::invoke);
        } catch (RejectedExecutionException unused) {
        }
    }

    /**
     * Does nothing when no client messenger is stored. A failed send clears the messenger, so one
     * dead client stops all later sends until a new start intent arrives.
     */
    public final void sendToClient(int what, String jsonPayload) {
        Messenger socket = this.messenger;
        if (socket == null) {
            return;
        }
        try {
            Message msg = Message.obtain(null, what);
            Bundle bundle = new Bundle();
            bundle.putString("json", jsonPayload);
            msg.setData(bundle);
            socket.send(msg);
        } catch (RemoteException e) {
            this.messenger = null;
        }
    }

    /** Reuses the cached factory while the identity stays the same. */
    public final SSLSocketFactory mtlsFactory(MtlsIdentity identity) {
        // Builds the cache key from the two PEM hash codes; for example, hashes 12 and -7 give
        // "12:-7".
        String key = identity.certificatePem.hashCode() + ":" + identity.privateKeyPem.hashCode();
        Pair currentCache = this.mtlsFactoryCache;
        if (currentCache != null && Intrinsics.areEqual(currentCache.getFirst(), key)) {
            return (SSLSocketFactory) currentCache.getSecond();
        }
        try {
            SSLSocketFactory buildSslSocketFactory = TlsSessionKt.buildSslSocketFactory(identity);
            Pair newCache = new Pair(key, buildSslSocketFactory);
            this.mtlsFactoryCache = newCache;
            return buildSslSocketFactory;
        } catch (SessionIOException e) {
            Log.w("ArxXrayPlacementService", "the mTLS identity is unusable");
            return null;
        }
    }

    @Override
    public final void onRevoke() {
        Boolean isVpnEnabled = com.bumptech.glide.c_2.d(this);
        postToWorker(new TaskDispatcher(6, this, isVpnEnabled));
    }

    @Override
    public final void onDestroy() {
        // The power and network monitors are stopped first, so they post nothing further. The
        // executors are then shut down with shutdownNow, which discards tasks still queued.
        AndroidPowerAdapter powerMonitor = this.powerController;
        if (powerMonitor != null) {
            powerMonitor.unregister();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("power");
            throw null;
        }

        NetworkMonitor monitor = this.networkMonitor;
        if (monitor != null) {
            monitor.stop();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
            throw null;
        }

        this.executor.shutdownNow();
        this.scheduler.shutdownNow();

        XrayVpnController vpnController = this.runtime;
        if (vpnController == null) {
            Intrinsics.throwUninitializedPropertyAccessException("runtime");
            throw null;
        }
        PlatformBridge tunnel;
        // The active tunnel is taken and cleared under the controller's lock, so only one caller
        // can obtain and release it; the release itself runs outside the lock.
        synchronized (vpnController) {
            tunnel = vpnController.activeTunnel;
            vpnController.activeTunnel = null;
        }
        if (tunnel != null) {
            vpnController.tunnelEngine.releaseTun((ChannelRegistry) tunnel.primary);
        }

        // Only clear the registry if it still points at this instance.
        synchronized (DialerRegistry.INSTANCE) {
            // If a newer instance has already registered itself, this check leaves its entry
            // intact.
            if (DialerRegistry.service == this) {
                DialerRegistry.service = null;
                DialerRegistry.callback = null;
            }
        }
        super.onDestroy();
    }
}
