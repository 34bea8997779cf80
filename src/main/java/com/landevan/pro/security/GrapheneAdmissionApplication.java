package com.landevan.pro.security;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

import app.audio2.CallbackAdapter;
import app.disguise.DisguiseManager;
import app.dispatch.StateHolder;
import app.media2.ServiceFactory;
import app.messaging.PinShortcutProvider;
import app.recovery.TaggedHolder;
import app.security.GrapheneCheck;
import app.security.PackageCheckState;
import app.security.SecurityActivityCallbacks;
import app.security.SecurityBroadcastReceiver;
import app.security.SecurityGate;
import app.security.SecurityPolicy;
import app.share.ShareDelegate;
import app.transport.AccountManager;
import app.transport.FlutterEngineHolder;
import app.transport.NexoNotificationManager;
import app.transport.PusherTransport;
import app.vpn.ActionTask2;

import com.obmefen.flutter_callkit_incoming.NotificationPresentationProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The application: installs the admission gate before any activity runs (hardened OS required,
 * no root manager installed; every activity is checked before it resumes), keeps the app-wide
 * singletons (the one app-owned Flutter engine, notifications, accounts, the realtime transport)
 * as lazies built by ServiceFactory, keeps night mode in step with the calculator disguise and
 * locks the disguise again when the screen goes off. Its class name is checked by the update
 * verifier, so it must stay as it is.
 */
public final class GrapheneAdmissionApplication extends Application
        implements PinShortcutProvider, NotificationPresentationProvider {
    private final Lazy<NexoNotificationManager> runtime = lazy(0);
    private final Lazy<AccountManager> securityState = lazy(1);
    private final Lazy<FlutterEngineHolder> engineHolder = lazy(2);
    private final Lazy<PusherTransport> settings = lazy(3);
    /** Kept so the preference listener, which SharedPreferences holds weakly, stays registered. */
    private StateHolder nightModeSync;

    @Override
    public void onCreate() {
        super.onCreate();
        installAdmissionGate();
        registerActivityLifecycleCallbacks(new SecurityActivityCallbacks());
        startNightModeSync();
        ContextCompat.registerReceiver(this, new SecurityBroadcastReceiver(1),
                new IntentFilter(Intent.ACTION_SCREEN_OFF), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * The verifier evaluates the policy once per process (root managers first, then the hardened
     * OS); a later failure after an allowed start ends the app through CallbackAdapter kind 1.
     */
    private void installAdmissionGate() {
        PackageCheckState packages = new PackageCheckState(this);
        ActionTask2 rootCheck = new ActionTask2(0, packages, PackageCheckState.class,
                "isRooted", "isRooted()Z", 0, 0, 9);
        SecurityPolicy policy = new SecurityPolicy(new GrapheneCheck(this, 0), rootCheck);
        ActionTask2 evaluate = new ActionTask2(0, policy, SecurityPolicy.class,
                "evaluate", "evaluate()Lapp/security/RootStatus;", 0, 0, 8);
        SecurityGate.verifier = new TaggedHolder(evaluate, new CallbackAdapter(this, 1));
    }

    /** Applies the Flutter theme to the app's night mode while concealed, and on every change. */
    @SuppressWarnings("unchecked")
    private void startNightModeSync() {
        StateHolder sync = new StateHolder(this);
        nightModeSync = sync;
        ((SharedPreferences) sync.name).registerOnSharedPreferenceChangeListener(
                (SharedPreferences.OnSharedPreferenceChangeListener) sync.cache);
        ((DisguiseManager) sync.source).listeners.add((Function0<Unit>) sync.extra);
        sync.syncNightMode();
    }

    @SuppressWarnings("unchecked")
    private <T> Lazy<T> lazy(int kind) {
        return (Lazy<T>) LazyKt.lazy(new ServiceFactory(this, kind));
    }

    /** The holder of the one app-owned Flutter engine. */
    public Lazy<FlutterEngineHolder> getEngineHolder() {
        return engineHolder;
    }

    /** What the messaging service starts: the same engine holder. */
    public Lazy<FlutterEngineHolder> getPolicy() {
        return engineHolder;
    }

    /** Notification delivery, enabled while the messaging service is wanted. */
    public Lazy<NexoNotificationManager> getRuntime() {
        return runtime;
    }

    /** The realtime transport of the active account. */
    public PusherTransport getSettings() {
        return settings.getValue();
    }

    /** The accounts, told whether the messaging service is active. */
    public AccountManager getSecurityState() {
        return securityState.getValue();
    }

    /** Posts notifications in neutral form while the app is disguised. */
    @Override
    public Notification presentNotification(Notification notification) {
        return new ShareDelegate(this, 10, false).disguiseNotification(notification);
    }
}
