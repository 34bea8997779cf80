/*
 * Applies client settings in one of two ways chosen by kind, and every path replies to the
 * messenger with a TunnelResult. Kind 0 unwraps a SettingsWrapper and applies it to the runtime.
 * The default kind unwraps TlsCredentials and then does one of three things. It reapplies the
 * state to an active tunnel, fails with vpn_start_failed when errorSource reports an error, or
 * builds a new profile and starts the tunnel. The engine is synced before each reply.
 */
package app.graphics;

import android.os.Messenger;

import app.pip.PipController;
import app.tunnel.BridgeException;
import app.tunnel.ConnectionState;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.TunnelResult;
import app.vpn.SettingsSource;
import app.vpn.TlsCredentials;
import app.vpn.SettingsWrapper;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.ProfileFactory;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import app.vpn.PlacementRequest;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class StartTask implements Function0<Object> {
    public final int kind;
    public final ArxXrayPlacementVpnService service;
    public final Messenger messenger;
    public final SettingsSource request;

    public StartTask(ArxXrayPlacementVpnService service, Messenger messenger, SettingsSource request, int kind) {
        this.kind = kind;
        this.service = service;
        this.messenger = messenger;
        this.request = request;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: {
                ArxXrayPlacementVpnService owner = service;
                Messenger replyTo = messenger;
                SettingsSource request = this.request;
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                // The request must be a SettingsWrapper for kind 0 and TlsCredentials for the
                // default kind; any other type throws ClassCastException.
                PipController pip = ((SettingsWrapper) request).source;
                TunnelResult result = driver.runtime.applyConfig(pip, "apply");
                // sync(false) runs before the reply is sent, and the reply carries the applyConfig
                // result whether it succeeded or failed.
                driver.engine.sync(false);
                ArxXrayPlacementVpnService.sendReply(replyTo, result);
                XrayVpnController runtime = owner.runtime;
                if (runtime == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }

                // Kind 0 never calls scheduleAfter; instead, a runtime that is not connected stops
                // the bridge host.
                if (!runtime.isConnected()) {
                    owner.bridgeHost.stop();
                }
                return Unit.INSTANCE;
            }
            default: {
                ArxXrayPlacementVpnService owner = service;
                Messenger replyTo = messenger;
                SettingsSource request = this.request;
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                PlacementRequest config = ((TlsCredentials) request).args;
                XrayVpnController runtime = driver.runtime;
                TunnelResult result;
                // With a tunnel already up, the new state and key scope are applied in place
                // rather than by restarting. config.x and config.w must be a PlacementState and a
                // KeyScope.
                if (runtime.activeTunnel != null) {
                    PlacementState state = (PlacementState) config.x;
                    KeyScope scope = (KeyScope) config.w;
                    result = runtime.applyConfig(new PipController(state, scope, false), "apply");
                } else {
                    VpnException failure = (VpnException) runtime.errorSource.invoke();
                    if (failure != null) {
                        // The error code name is lower-cased with Locale.ROOT so the text does not
                        // vary with the device locale. For example, a code named FOO_BAR yields
                        // "the tunnel could not start (foo_bar)".
                        VpnErrorCode code = failure.errorCode;
                        Locale locale = Locale.ROOT;
                        String reason = code.name().toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(reason, "toLowerCase(...)");
                        String msg = "the tunnel could not start (" + reason + ")";
                        reason = code.name().toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(reason, "toLowerCase(...)");
                        Map details = MapsKt.mapOf(new Pair<>("reason", reason));
                        // The same lower-cased name is also placed in details under "reason", and
                        // runtime.fail turns the exception into the result that is sent.
                        result = runtime.fail(new BridgeException("vpn_start_failed", msg, details));
                    } else {
                        PlacementProfile profile;

                        try {
                            // lets the checked BridgeException be caught below
                            if (false) {
                                throw (BridgeException) null;
                            }
                            // The profile is built from the state, the key scope, the string in
                            // config.v, the current wall-clock time in ms and the fixed protocol
                            // "xray".
                            profile = ProfileFactory.create((PlacementState) config.x, (KeyScope) config.w, (String) config.v, System.currentTimeMillis(), "xray");
                        } catch (BridgeException e) {
                            result = runtime.fail(e);
                            driver.engine.sync(false);
                            ArxXrayPlacementVpnService.sendReply(replyTo, result);
                            owner.scheduleAfter(0L);
                            return Unit.INSTANCE;
                        }

                        // The runtime is marked CONNECTING and given the recovery policy for this
                        // state before the start. startTunnel gets false here, where the other
                        // start paths pass the profile's restorable flag.
                        runtime.setFrameRate(ConnectionState.CONNECTING);
                        runtime.applyRecoveryPolicy((PlacementState) config.x);
                        result = runtime.startTunnel(profile, false);
                    }
                }

                // Every path that did not return early ends here, so exactly one reply is sent per
                // request and scheduleAfter(0) always follows it.
                driver.engine.sync(false);
                ArxXrayPlacementVpnService.sendReply(replyTo, result);
                owner.scheduleAfter(0L);
                return Unit.INSTANCE;
            }
        }
    }
}
