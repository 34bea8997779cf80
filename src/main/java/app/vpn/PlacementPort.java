/*
 * Routes VPN host operations to a WireGuard or Xray PlacementServicePort, chosen by the protocol
 * of the active session, or to a FallbackHost. The fallback is used when no session is active,
 * when a command names a protocol with no port, or, for store, when there is no TokenStore.
 * findActiveState prefers the session under selectedId and otherwise takes any session in the map.
 * prepareVpn runs the Android VPN consent check and hands the answer to a MultiTaskRunner, which
 * then sends the start command through the chosen port.
 */
package app.vpn;

import kotlin.collections.EmptySet;
import kotlin.collections.CollectionsKt;
import app.pip.PipController;
import app.dispatch.TaskRunnable;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.receiver.ControlPlaneRequest;
import kotlin.collections.SetsKt;
import app.status.TunnelInfo;
import app.tunnel.ActivityLauncher;
import app.tunnel.FailedResult;
import app.tunnel.FallbackHost;
import app.tunnel.KeyScope;
import app.tunnel.PlacementState;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelResult;
import app.tunnel.VpnHost;
import app.vpn.bridge.TokenStore;

import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PlacementPort implements VpnHost {
    /**
     * Session id to SessionState. The map is concurrent because it is read here while selectedId
     * may change independently.
     */
    public final ConcurrentHashMap sessions;
    /**
     * Preferred session id. It may be null or name an absent id, in which case findActiveState
     * falls back to any stored session.
     */
    public volatile String selectedId;
    public final PlacementServicePort wireguardPort;
    public final FallbackHost fallbackPort;
    public final TokenStore tokenStore;
    public final PlacementServicePort xrayPort;

    public PlacementPort(PlacementServicePort port, FallbackHost fallbackHost, TokenStore tokenStore, PlacementServicePort xrayPort) {
        Intrinsics.checkNotNullParameter(port, "port");
        this.wireguardPort = port;
        this.fallbackPort = fallbackHost;
        this.tokenStore = tokenStore;
        this.xrayPort = xrayPort;
        this.sessions = new ConcurrentHashMap();
    }

    @Override
    public final TunnelInfo describe() {
        SessionState activeState = findActiveState();
        return activeState != null ? activeState.toInfo() : this.fallbackPort.describe();
    }

    @Override
    public final TunnelResult store(ControlPlaneRequest request) {
        TokenStore tokenStore = this.tokenStore;
        // Without a TokenStore, storing is delegated to the fallback host.
        if (tokenStore == null) {
            return this.fallbackPort.store(request);
        }
        try {
            tokenStore.importToken(request);
        } catch (IOException unused) {
            // On an IOException nothing is reloaded, and the caller gets a service-unreachable
            // failure.
            return new FailedResult(TunnelErrors.serviceUnreachableError("the control-plane session could not be stored"));
        }
        // After a successful import, the active port, if any, receives RELOAD. With no active
        // session the result is EMPTY.
        PlacementServicePort port = activePort();
        if (port != null) {
            port.disconnect(PortCommand.RELOAD);
        }
        return TunnelErrors.EMPTY;
    }

    @Override
    public final void prepareVpn(PlacementRequest request, Function1 done) {
        Intrinsics.checkNotNullParameter(done, "done");
        // The port is chosen from the request's own u value, not from the active session. An
        // unrecognised value goes to the fallback.
        PlacementServicePort port = portFor((String) request.u);
        if (port == null) {
            this.fallbackPort.prepareVpn(request, done);
            return;
        }
        MultiTaskRunner onConsent = new MultiTaskRunner(done, port, request, 0);
        Intent intent;
        try {
            // VpnService.prepare returns null when consent is already granted, otherwise an intent
            // to show. Any exception is treated as a denial.
            intent = VpnService.prepare(port.context);
        } catch (Exception e) {
            Log.w("PlacementServicePort", "VPN consent check failed", e);
            onConsent.invoke(Boolean.FALSE);
            return;
        }
        if (intent == null) {
            onConsent.invoke(Boolean.TRUE);
            return;
        }
        ActivityLauncher launcher = port.runtimeProvider;
        // The settled flag is shared by the timeout task, posted for 120000 ms (two minutes), and
        // the launch callback. Both also hold onConsent.
        DefaultProvider timeoutAction = new DefaultProvider(0);
        AtomicBoolean settled = new AtomicBoolean(false);
        TaskRunnable timeout = new TaskRunnable(settled, timeoutAction, onConsent, 4);
        port.mainHandler.postDelayed(timeout, 120000L);
        launcher.invoke(intent, new PlacementCommand(1, settled, onConsent));
    }

    @Override
    public final void send(PlacementCommand command) {
        PlacementServicePort port = activePort();
        if (port == null) {
            this.fallbackPort.send(command);
        } else {
            port.sendCommand(PortCommand.QUERY, command);
        }
    }

    @Override
    public final void disconnect(Function1 done) {
        Intrinsics.checkNotNullParameter(done, "done");
        PlacementServicePort port = activePort();
        if (port == null) {
            this.fallbackPort.disconnect(done);
        } else {
            port.sendCommand(PortCommand.STOP, done);
        }
    }

    @Override
    public final KeyScope getOwner() {
        SessionState activeState = findActiveState();
        return activeState != null ? activeState.owner : null;
    }

    @Override
    public final Set getRoutes() {
        SessionState activeState = findActiveState();
        String network = activeState != null ? activeState.network : null;
        return network != null ? SetsKt.setOf(network) : EmptySet.INSTANCE;
    }

    @Override
    public final void sendCommand(PipController command, Function1 done) {
        String protocolName;
        Intrinsics.checkNotNullParameter(done, "done");
        SessionState activeState = findActiveState();
        // The protocol comes from the active session's owner, or from the command's placement
        // label when there is no session. For example, with no session and label "xray" the
        // command goes to xrayPort. An unknown name goes to wireguardPort.
        if (activeState == null || (protocolName = activeState.owner.protocol) == null) {
            protocolName = ((PlacementState) command.placement).label;
        }
        PlacementServicePort port = portFor(protocolName);
        if (port == null) {
            port = this.wireguardPort;
        }
        port.sendCommand(new SettingsWrapper(command), done);
    }

    /** Polls the placement API now through the active port; reply gets the outcome. */
    @Override
    public final void requestPoll(BridgeLambda reply) {
        PlacementServicePort port = activePort();
        if (port == null) {
            this.fallbackPort.requestPoll(reply);
        } else {
            port.sendCommand(PortCommand.QUERY, reply);
        }
    }

    /** Asks the active port for a recovery now; done gets the outcome (same as disconnect). */
    @Override
    public final void whenDone(Function1 done) {
        disconnect(done);
    }

    /**
     * With several sessions and no usable selectedId, the result depends on ConcurrentHashMap
     * iteration order and is not stable.
     */
    public final SessionState findActiveState() {
        String id = this.selectedId;
        SessionState sessionState = id != null ? (SessionState) this.sessions.get(id) : null;
        if (sessionState != null) {
            return sessionState;
        }
        Collection values = this.sessions.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        return (SessionState) CollectionsKt.firstOrNull((Iterable) values);
    }

    public final PlacementServicePort portFor(String name) {
        if (Intrinsics.areEqual(name, "wireguard")) {
            return this.wireguardPort;
        }
        if (Intrinsics.areEqual(name, "xray")) {
            return this.xrayPort;
        }
        return null;
    }

    /**
     * With an active session but an unknown protocol, this defaults to wireguardPort. null is
     * returned only when no session exists, and callers then use the fallback host.
     */
    public final PlacementServicePort activePort() {
        SessionState activeState = findActiveState();
        if (activeState != null) {
            PlacementServicePort port = portFor(activeState.owner.protocol);
            return port == null ? this.wireguardPort : port;
        }
        return null;
    }
}
