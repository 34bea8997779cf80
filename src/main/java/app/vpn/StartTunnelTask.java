/*
 * Carries out tunnel start and apply requests for a client and always replies with the resulting
 * TunnelResult. Kind 0 takes a TlsCredentials command. With an active tunnel it re-applies the
 * placement; with a pending runtime error it fails with "vpn_start_failed"; otherwise it builds
 * and launches a new "wireguard" profile. Other kinds apply a SettingsWrapper's source to the
 * runtime. Both branches then call connect(false) on the loop; kind 0 also schedules a run, and
 * the other branch releases the event sink when there is no network.
 */
package app.vpn;

import android.os.Messenger;

import app.pip.PipController;
import app.tunnel.BridgeException;
import app.tunnel.ConnectionState;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.TunnelResult;
import app.vpn.bridge.BridgeController;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.ProfileFactory;
import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import placement.TunnelRuntime;

import java.util.Locale;

public final class StartTunnelTask implements Function0 {
    public final int kind;
    /**
     * Cast by kind: TlsCredentials for kind 0 and SettingsWrapper otherwise; the wrong type fails
     * with ClassCastException.
     */
    public final SettingsSource command;
    public final Messenger messenger;
    public final ArxPlacementVpnService service;

    public StartTunnelTask(ArxPlacementVpnService arxPlacementVpnService, Messenger messenger, SettingsSource settingsSource, int i) {
        this.kind = i;
        this.service = arxPlacementVpnService;
        this.messenger = messenger;
        this.command = settingsSource;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ArxPlacementVpnService arxPlacementVpnService = this.service;
                Messenger messenger = this.messenger;
                SettingsSource settingsSource = this.command;
                TunnelRuntime serverConfig = arxPlacementVpnService.runtime;
                if (serverConfig == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                // x and w of these args feed both the apply and the create path; v is used only
                // when a new profile is created.
                PlacementRequest placementArgs = ((TlsCredentials) settingsSource).args;
                TunnelResult launch = null;
                if (serverConfig.activeTunnel != null) {
                    // With a tunnel already up, the request becomes an "apply" through a new
                    // PipController instead of a fresh launch.
                    launch = serverConfig.startTunnel(new PipController((PlacementState) placementArgs.x, (KeyScope) placementArgs.w, false), "apply");
                } else {
                    TunnelException tunnelException = (TunnelException) serverConfig.lastError.invoke();
                    if (tunnelException != null) {
                        TunnelError tunnelError = tunnelException.reason;
                        // The reason's enum name is lower-cased with Locale.ROOT, so a constant
                        // named SOME_REASON appears as "(some_reason)" in the message and as
                        // "some_reason" under "reason" in the details.
                        String lowerCase = tunnelError.name().toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                        launch = serverConfig.failWith(new BridgeException("vpn_start_failed", "the tunnel could not start (" + lowerCase + ")", MapsKt.mapOf(new Pair("reason", tunnelError.name().toLowerCase(Locale.ROOT)))));
                    } else {
                        start:
                        {
                            PlacementProfile createProfile;
                            try {
                                // createProfile may throw BridgeException without declaring it
                                if (false) {
                                    throw (BridgeException) null;
                                }
                                PlacementState placementState = (PlacementState) placementArgs.x;
                                KeyScope keyScope = (KeyScope) placementArgs.w;
                                String str = (String) placementArgs.v;
                                serverConfig.clock.getClass();
                                // The new profile is stamped with the current wall-clock time in
                                // milliseconds and tagged "wireguard".
                                createProfile = ProfileFactory.create(placementState, keyScope, str, System.currentTimeMillis(), "wireguard");
                            } catch (BridgeException e) {
                                // A profile that cannot be built is reported through failWith, and
                                // the launch below is skipped.
                                launch = serverConfig.failWith(e);
                                break start;
                            }
                            // The state becomes CONNECTING only once a profile exists, and launch
                            // gets false because this profile is new.
                            serverConfig.setState(ConnectionState.CONNECTING);
                            launch = serverConfig.launch(createProfile, false);
                        }
                    }
                }
                // The reply goes out before the loop is touched, whichever path produced launch.
                ArxPlacementVpnService.sendReply(messenger, launch);
                BridgeController bridgeController = arxPlacementVpnService.loop;
                if (bridgeController == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loop");
                    throw null;
                }
                // The loop reconnects with false on every path, including after a failure, and a
                // run is then scheduled with no delay.
                bridgeController.connect(false);
                arxPlacementVpnService.scheduleAfter(0L);
                return Unit.INSTANCE;
            default:
                ArxPlacementVpnService arxPlacementVpnService2 = this.service;
                Messenger messenger2 = this.messenger;
                SettingsWrapper settingsWrapper = (SettingsWrapper) this.command;
                TunnelRuntime serverConfig2 = arxPlacementVpnService2.runtime;
                if (serverConfig2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                // The source is applied with the "apply" tag; this branch makes no active-tunnel
                // or error check of its own.
                TunnelResult startTunnel = serverConfig2.startTunnel(settingsWrapper.source, "apply");
                ArxPlacementVpnService.sendReply(messenger2, startTunnel);
                BridgeController bridgeController2 = arxPlacementVpnService2.loop;
                if (bridgeController2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loop");
                    throw null;
                }
                bridgeController2.connect(false);
                TunnelRuntime serverConfig3 = arxPlacementVpnService2.runtime;
                if (serverConfig3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                // The network check runs after the reply and the reconnect, so the sink is
                // released last.
                if (!serverConfig3.hasNetwork()) {
                    arxPlacementVpnService2.eventSink.release();
                }
                return Unit.INSTANCE;
        }
    }
}
