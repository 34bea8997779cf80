/*
 * Runs one of eight service jobs picked by kind. Five of them first read the placement driver,
 * which throws if the service has not set it yet. Kinds 0, 3, 4 and 6 act through the driver: poll
 * soon, stop, or restore the saved tunnel. Kind 5 and the default push status text to the client.
 * Kind 2 returns the monitor's underlying network, and kind 1 returns a new VpnNotifications for
 * the service. Kind 0 and the default stop the bridge host when nothing is connected.
 */
package app.graphics;

import android.os.Build;

import app.platform2.PlatformSupport;
import app.tunnel.ConnectionState;
import app.tunnel.FailedResult;
import app.tunnel.PlatformStatus;
import app.tunnel.TunnelResult;
import app.tunnel.VpnNotifications;
import app.vpn.ProviderAction;
import app.vpn.SessionState;
import app.vpn2.NetworkMonitor;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.ProfileOutcome;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceTask implements Function0<Object> {
    public final int kind;
    public final ArxXrayPlacementVpnService service;

    public ServiceTask(ArxXrayPlacementVpnService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    @Override public final Object invoke() {
        ArxXrayPlacementVpnService owner = service;
        switch (kind) {
            case 0: {
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                // pollSoon only asks the engine to poll; the bridge host is then stopped straight
                // away if the runtime is not connected.
                driver.engine.pollSoon();
                XrayVpnController runtime = owner.runtime;
                if (runtime == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }

                if (!runtime.isConnected()) {
                    owner.bridgeHost.stop();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                // Unlike most kinds, this returns a value rather than Unit: a new VpnNotifications
                // bound to this service and its class.
                return new VpnNotifications(owner, 1096308816, ArxXrayPlacementVpnService.class);
            }
            case 2: {
                NetworkMonitor monitor = owner.networkMonitor;
                if (monitor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
                    throw null;
                }

                // The monitor must be initialized. Whatever it reports as the underlying network
                // is handed back to the caller unchanged.
                return monitor.findUnderlyingNetwork();
            }
            case 3: {
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                // Kinds 3 and 4 both stop through the driver. That clears the stored config when
                // no tunnel is active, or otherwise stops the tunnel, and then syncs the engine.
                driver.stop();
                return Unit.INSTANCE;
            }
            case 4: {
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                driver.stop();
                return Unit.INSTANCE;
            }
            case 5: {
                int flags = ArxXrayPlacementVpnService.DEFAULT_FLAGS;
                PlatformStatus status;
                // VpnService.isAlwaysOn and isLockdownEnabled exist only from API 29, so older
                // devices send the default status.
                if (Build.VERSION.SDK_INT < 29) {
                    status = PlatformStatus.DEFAULT;
                } else {
                    Boolean always = null;

                    try {
                        // Each query is caught separately, so a RuntimeException in one leaves
                        // only that field null while the other is still reported.
                        always = owner.isAlwaysOn();
                    } catch (RuntimeException e) {
                        always = null;
                    }

                    Boolean lockdown;
                    try {
                        lockdown = owner.isLockdownEnabled();
                    } catch (RuntimeException e) {
                        lockdown = null;
                    }

                    status = new PlatformStatus(always, lockdown);
                }

                owner.sendToClient(13, PlatformSupport.buildAlwaysOnLockdownString(status));
                return Unit.INSTANCE;
            }
            case 6: {
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                XrayVpnController runtime = driver.runtime;
                boolean acted = true;
                if (!runtime.isConnected()) {
                    // restore starts at IDLE and changes to FAILED only on a start failure whose
                    // code is not vpn_start_failed.
                    ProfileOutcome restore = ProfileOutcome.IDLE;
                    PlacementProfile launch = runtime.configStore.loadProfile();
                    PlacementProfile profile = null;
                    // Unlike the start in ConnectTask, only a profile marked restorable is used
                    // here. A non-restorable one counts as no profile and only posts an update.
                    if (launch != null && launch.restorable) {
                        profile = launch;
                    }

                    // acted begins true, so an already connected runtime still gets
                    // scheduleAfter(0). It is set to false before a restore attempt and becomes
                    // true again only on a successful start.
                    acted = false;
                    if (profile != null && Intrinsics.areEqual(profile.selector.protocol, "xray")) {
                        // A pending error from errorSource stops the tunnel with IDLE and skips
                        // the restore, so acted stays false.
                        if ((VpnException) runtime.errorSource.invoke() != null) {
                            runtime.stopTunnel(restore);
                        } else {
                            runtime.setFrameRate(ConnectionState.CONNECTING);
                            // true is passed because the check above admits only restorable
                            // profiles.
                            TunnelResult result = runtime.startTunnel(profile, true);
                            if (result instanceof FailedResult) {
                                if (Intrinsics.areEqual(((FailedResult) result).error.code, "vpn_start_failed")) {
                                    restore = ProfileOutcome.IDLE;
                                } else {
                                    restore = ProfileOutcome.FAILED;
                                }

                                runtime.reset(restore);
                            } else {
                                acted = true;
                            }
                        }
                    } else {
                        runtime.listener.postUpdate();
                    }

                    if (acted) {
                        driver.engine.sync(true);
                    }
                }

                if (acted) {
                    owner.scheduleAfter(0L);
                }
                return Unit.INSTANCE;
            }
            default: {
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                // The status is described and sent under code 11 whether or not it is null; a null
                // status then also stops the bridge host.
                SessionState config = driver.resolveConfig();
                owner.sendToClient(11, ProviderAction.describe(config, "xray"));
                if (config == null) {
                    owner.bridgeHost.stop();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
