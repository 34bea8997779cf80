/*
 * Bundles the service's deferred actions into one Function0 whose kind picks the branch. Branches
 * read the service's runtime, loop, networkMonitor and profileStore, and throw if the property
 * they need has not been set yet. Some report to the client through sendMessage, some act on the
 * BridgeController and its recovery session, and kinds 4 and 5 only post kinds 9 and 8 back
 * through the service. The default branch restores a saved, restorable profile when the runtime
 * has no network: it starts it in this service, hands it to another service class, or releases the
 * event sink.
 */
package app.vpn;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;
import app.dispatch.SyncHolder;
import kotlin.NoWhenBranchMatchedException;
import app.platform2.PlatformSupport;
import app.recovery2.RecoverySchedulerState;
import app.recovery2.TunnelController;
import app.recovery2.WatchdogEvent;
import app.recovery2.Asleep;
import app.recovery2.Awake;
import android.os.PowerManager;
import app.tunnel.ConnectionState;
import app.tunnel.FailedResult;
import app.tunnel.PlatformStatus;
import app.tunnel.TunnelOwner;
import app.tunnel.TunnelResult;
import app.tunnel.VpnNotifications;
import app.vpn.bridge.BridgeController;
import app.vpn2.NetworkMonitor;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.PlacementProfileStore;
import app.vpnprofile.ProfileAction;
import app.vpnprofile.ProfileStore;
import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import placement.ServiceEventSink;
import placement.TunnelRuntime;

public final class ServiceActionTask implements Function0 {
    /**
     * Values 0 to 12 have their own case in invoke; any other value runs the restore branch.
     */
    public final int kind;
    public final ArxPlacementVpnService service;

    public ServiceActionTask(ArxPlacementVpnService arxPlacementVpnService, int i) {
        this.kind = i;
        this.service = arxPlacementVpnService;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ArxPlacementVpnService arxPlacementVpnService = this.service;
                SessionState currentSession = arxPlacementVpnService.currentSession();
                // The payload is sent even when there is no session, in which case buildPayload
                // receives null.
                arxPlacementVpnService.sendMessage(11, ProviderAction.buildPayload(currentSession, "wireguard"));
                if (currentSession == null) {
                    // With no current session, the event sink is released after the message has
                    // gone out.
                    arxPlacementVpnService.eventSink.release();
                }
                return Unit.INSTANCE;
            case 1:
                ArxPlacementVpnService arxPlacementVpnService2 = this.service;
                BridgeController bridgeController = arxPlacementVpnService2.loop;
                if (bridgeController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loop");
                    throw null;
                }
                // The loop's backoff is reset first; the event sink is released only when the
                // runtime reports no network.
                bridgeController.resetBackoff();
                TunnelRuntime serverConfig = arxPlacementVpnService2.runtime;
                if (serverConfig == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                if (!serverConfig.hasNetwork()) {
                    arxPlacementVpnService2.eventSink.release();
                }
                return Unit.INSTANCE;
            case 2:
                NetworkMonitor networkMonitor = this.service.networkMonitor;
                if (networkMonitor != null) {
                    // Returns the monitor's result as the task's value instead of Unit.
                    return networkMonitor.findUnderlyingNetwork();
                }
                Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
                throw null;
            case 3:
                ArxPlacementVpnService arxPlacementVpnService3 = this.service;
                // Returns a new VpnNotifications bound to this service and its class; nothing else
                // is changed.
                return new VpnNotifications(arxPlacementVpnService3, 1096308305, ArxPlacementVpnService.class);
            case 4:
                ArxPlacementVpnService arxPlacementVpnService4 = this.service;
                // Kind 4 does no work itself and only posts a kind 9 task through the service;
                // kind 5 does the same with kind 8.
                arxPlacementVpnService4.post(new ServiceActionTask(arxPlacementVpnService4, 9));
                return Unit.INSTANCE;
            case 5:
                ArxPlacementVpnService arxPlacementVpnService5 = this.service;
                arxPlacementVpnService5.post(new ServiceActionTask(arxPlacementVpnService5, 8));
                return Unit.INSTANCE;
            case 6:
                BridgeController bridgeController2 = this.service.loop;
                if (bridgeController2 != null) {
                    // Kinds 6 and 7 both return the loop's current session, which may be null.
                    return bridgeController2.session;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
            case 7:
                BridgeController bridgeController3 = this.service.loop;
                if (bridgeController3 != null) {
                    return bridgeController3.session;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
            case 8:
                BridgeController bridgeController4 = this.service.loop;
                if (bridgeController4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loop");
                    throw null;
                }
                TunnelController tunnelController = bridgeController4.session;
                if (tunnelController != null) {
                    // Kind 9 takes the same session lock when it rewrites the session state, so
                    // the two changes do not interleave.
                    synchronized (tunnelController) {
                        // The power state is read when this task runs, not when it was created.
                        tunnelController.timerState.onEvent(powerEvent(this.service));
                    }
                }
                return Unit.INSTANCE;
            case 9:
                BridgeController bridgeController5 = this.service.loop;
                if (bridgeController5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loop");
                    throw null;
                }
                TunnelController tunnelController2 = bridgeController5.session;
                if (tunnelController2 != null) {
                    synchronized (tunnelController2) {
                        SyncHolder syncHolder = tunnelController2.sessionState;
                        // The held scheduler state is replaced by a copy with some fields changed,
                        // and refreshStatus then runs under the same lock.
                        syncHolder.first = RecoverySchedulerState.copy((RecoverySchedulerState) syncHolder.first, null, 0, null, null, null, false, null, 95);
                        tunnelController2.refreshStatus();
                    }
                }
                // notifyChanged runs even when there is no session, and outside the session lock.
                bridgeController5.notifyChanged();
                return Unit.INSTANCE;
            case 10:
                ArxPlacementVpnService arxPlacementVpnService6 = this.service;
                TunnelRuntime serverConfig2 = arxPlacementVpnService6.runtime;
                if (serverConfig2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                // Kinds 10 and 11 do the same work: they clear the runtime state, then call
                // connect(false) on the loop.
                serverConfig2.clearState();
                BridgeController bridgeController6 = arxPlacementVpnService6.loop;
                if (bridgeController6 != null) {
                    bridgeController6.connect(false);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
            case 11:
                ArxPlacementVpnService arxPlacementVpnService7 = this.service;
                TunnelRuntime serverConfig3 = arxPlacementVpnService7.runtime;
                if (serverConfig3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                serverConfig3.clearState();
                BridgeController bridgeController7 = arxPlacementVpnService7.loop;
                if (bridgeController7 != null) {
                    bridgeController7.connect(false);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loop");
                throw null;
            case 12:
                ArxPlacementVpnService arxPlacementVpnService8 = this.service;
                PlatformStatus status;
                // always-on and lockdown can only be queried from API 29 on
                if (Build.VERSION.SDK_INT < 29) {
                    // Below API 29 the default status is reported without asking the service.
                    status = PlatformStatus.DEFAULT;
                } else {
                    Boolean isAlwaysOn = null;
                    try {
                        // A RuntimeException leaves the flag null, so one unreadable flag does not
                        // stop the status from being sent.
                        isAlwaysOn = arxPlacementVpnService8.isAlwaysOn();
                    } catch (RuntimeException unused) {
                    }
                    Boolean isLockdownEnabled = null;
                    try {
                        isLockdownEnabled = arxPlacementVpnService8.isLockdownEnabled();
                    } catch (RuntimeException unused2) {
                    }
                    status = new PlatformStatus(isAlwaysOn, isLockdownEnabled);
                }
                // The status goes out as a string under message code 13.
                arxPlacementVpnService8.sendMessage(13, PlatformSupport.buildAlwaysOnLockdownString(status));
                return Unit.INSTANCE;
            default:
                ArxPlacementVpnService arxPlacementVpnService9 = this.service;
                ServiceEventSink captureFilter = arxPlacementVpnService9.eventSink;
                TunnelRuntime serverConfig4 = arxPlacementVpnService9.runtime;
                if (serverConfig4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                // While the runtime has a network, nothing is restored and the task just returns.
                if (!serverConfig4.hasNetwork()) {
                    PlacementProfileStore placementProfileStore = arxPlacementVpnService9.profileStore;
                    if (placementProfileStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("profileStore");
                        throw null;
                    }
                    PlacementProfile loadProfile = placementProfileStore.loadProfile();
                    // A profile not marked restorable is treated as no profile.
                    if (loadProfile != null && !loadProfile.restorable) {
                        loadProfile = null;
                    }
                    String str = loadProfile != null ? loadProfile.selector.protocol : null;
                    // Picks the owner from the saved protocol: NOBODY when there is no profile,
                    // XRAY_SERVICE for "xray", and THIS_SERVICE for any other protocol.
                    int ordinal = (str == null ? TunnelOwner.NOBODY
                            : str.equals("xray") ? TunnelOwner.XRAY_SERVICE : TunnelOwner.THIS_SERVICE).ordinal();
                    // Branches on the owner's ordinal: 0 restarts the profile here, 1 hands it to
                    // the other service class, 2 only releases the sink, and any other value
                    // throws NoWhenBranchMatchedException.
                    if (ordinal == 0) {
                        TunnelRuntime serverConfig5 = arxPlacementVpnService9.runtime;
                        if (serverConfig5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("runtime");
                            throw null;
                        }
                        ProfileAction action = ProfileAction.STOP;
                        ProfileStore profileSource = serverConfig5.profileStore;
                        profileSource.getClass();
                        // The profile is read again through the runtime's own store and filtered
                        // by restorable in the same way.
                        PlacementProfile restoreProfile = ((PlacementProfileStore) profileSource).loadProfile();
                        if (restoreProfile != null && !restoreProfile.restorable) {
                            restoreProfile = null;
                        }
                        // Only a "wireguard" profile is launched here; otherwise the runtime's
                        // listener is released.
                        if (restoreProfile != null && Intrinsics.areEqual(restoreProfile.selector.protocol, "wireguard")) {
                            // A pending lastError means no launch: the STOP action is applied
                            // instead.
                            if (((TunnelException) serverConfig5.lastError.invoke()) != null) {
                                serverConfig5.applyAction(action);
                            } else {
                                serverConfig5.setState(ConnectionState.CONNECTING);
                                // The state is set to CONNECTING before launch, which gets true as
                                // its second argument.
                                TunnelResult launch = serverConfig5.launch(restoreProfile, true);
                                if (launch instanceof FailedResult) {
                                    // A "vpn_start_failed" error ends with STOP, and any other
                                    // failure code ends with RETRY.
                                    serverConfig5.finishWith(Intrinsics.areEqual(((FailedResult) launch).error.code, "vpn_start_failed") ? action : ProfileAction.RETRY);
                                } else {
                                    BridgeController bridgeController8 = arxPlacementVpnService9.loop;
                                    if (bridgeController8 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("loop");
                                        throw null;
                                    }
                                    // Only after a successful launch does the loop connect with
                                    // true and a run get scheduled with no delay.
                                    bridgeController8.connect(true);
                                    arxPlacementVpnService9.scheduleAfter(0L);
                                }
                            }
                        } else {
                            serverConfig5.listener.release();
                        }
                    } else if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw new NoWhenBranchMatchedException();
                        }
                        captureFilter.release();
                    } else {
                        try {
                            // Starts the other service as a foreground service with the restore
                            // action only; no profile data goes in the intent.
                            ContextCompat.startForegroundService(arxPlacementVpnService9, new Intent().setClassName(arxPlacementVpnService9, "com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService").setAction("com.landevan.pro.vpn.PLACEMENT_RESTORE"));
                        } catch (Exception e) {
                            // A failed handoff is only logged; the event sink is released in
                            // either case.
                            Log.w("ArxPlacementVpnService", "could not hand the restore to the Xray service", e);
                        }
                        captureFilter.release();
                    }
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * The power change kind 8 reports to the recovery session: Asleep while the screen is off or
     * the device dozes, else Awake (also when the power state cannot be read).
     */
    private static WatchdogEvent powerEvent(ArxPlacementVpnService service) {
        // A missing power controller leaves powerManager null, which yields Awake.
        PowerManager powerManager = service.powerController != null ? service.powerController.powerManager : null;
        try {
            if (powerManager != null && (!powerManager.isInteractive() || powerManager.isDeviceIdleMode())) {
                return Asleep.INSTANCE;
            }
        } catch (RuntimeException e) {
            // An unreadable power state counts as awake.
        }
        return Awake.INSTANCE;
    }
}
