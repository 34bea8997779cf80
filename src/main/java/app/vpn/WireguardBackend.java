/*
 * Adapts a TunnelRuntime to the Status interface. buildConfig reads the runtime's active profile
 * into a PlacementState. applyConfig starts the tunnel and sorts its reply into Problem outcomes.
 * stop marks the runtime stopped, stores and applies a modified copy of the profile, restarts the
 * session and refreshes the listener.
 */
package app.vpn;

import app.pip.PipController;
import app.dispatch.SyncHolder;
import app.dispatch.TaggedDelegate;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import app.tunnel.BridgeException;
import app.tunnel.EmptyResult;
import app.tunnel.FailedResult;
import app.tunnel.PlacementState;
import app.tunnel.Tunnel;
import app.tunnel.TunnelResult;
import app.tunnel.ValueResult;
import app.vpn.bridge.AcceptedOutcome;
import app.vpn.bridge.Default;
import app.vpn.bridge.Failure;
import app.vpn.bridge.Problem;
import app.vpn.bridge.RejectedOutcome;
import app.vpn.bridge.Status;
import app.vpn.bridge.Success;
import app.vpn.bridge.TlsSessionKt;
import app.vpn.bridge.Unknown;
import app.vpnprofile.PlacementProfile;
import placement.ServiceEventSink;
import placement.TunnelRuntime;

import java.util.Map;

/**
 * WireGuard Status backed by one TunnelRuntime; the reported protocol is always WIREGUARD.
 */
public final class WireguardBackend implements Status {
    public final TunnelRuntime runtime;
    public final Tunnel protocol;

    /**
     * The parameter is named serverConfig but is checked under the name "runtime".
     */
    public WireguardBackend(TunnelRuntime serverConfig) {
        Intrinsics.checkNotNullParameter(serverConfig, "runtime");
        this.runtime = serverConfig;
        this.protocol = Tunnel.WIREGUARD;
    }

    @Override
    public final PlacementState buildConfig() {
        TunnelRuntime serverConfig = this.runtime;
        SyncHolder syncHolder = serverConfig.activeTunnel;
        // With no active tunnel there is no configuration to report, and the result is null.
        if (syncHolder == null) {
            return null;
        }
        // Fields come from the active profile. The token is hashToken over server name and
        // address, and the last argument carries the runtime's stopped flag.
        return new PlacementState(((PlacementProfile) syncHolder.second).selector, Tunnel.WIREGUARD, ((PlacementProfile) syncHolder.second).label, ((PlacementProfile) syncHolder.second).configGeneration, ((PlacementProfile) syncHolder.second).path, ((PlacementProfile) syncHolder.second).generationId, TlsSessionKt.hashToken(((PlacementProfile) syncHolder.second).serverName, ((PlacementProfile) syncHolder.second).serverAddress), ((PlacementProfile) syncHolder.second).serverName, serverConfig.stopped);
    }

    @Override
    public final Tunnel getProtocol() {
        return this.protocol;
    }

    @Override
    public final Problem applyConfig(PlacementState state, String label) {
        PipController command = new PipController(state, null, false);
        TunnelResult result = this.runtime.startTunnel(command, label);
        // A map reply with result "applied" gives Default, "unchanged" gives Success and
        // "rolled_back" gives AcceptedOutcome. Any other value, a missing key or a non-map value
        // gives RejectedOutcome without a reason.
        if (result instanceof ValueResult) {
            Object obj = ((ValueResult) result).value;
            Map map = obj instanceof Map ? (Map) obj : null;
            Object obj2 = map != null ? map.get("result") : null;
            if (Intrinsics.areEqual(obj2, "applied")) {
                return Default.INSTANCE;
            }
            if (Intrinsics.areEqual(obj2, "unchanged")) {
                return Success.INSTANCE;
            }
            if (Intrinsics.areEqual(obj2, "rolled_back")) {
                map.get("reason");
                return new AcceptedOutcome();
            }
            return new RejectedOutcome();
        }
        if (result instanceof FailedResult) {
            BridgeException bridgeException = ((FailedResult) result).error;
            // stale_generation maps to Failure. Otherwise a string reason in details is used, else
            // the error code. For example, code "x" with details {"reason": 5} gives
            // RejectedOutcome("x").
            if (Intrinsics.areEqual(bridgeException.code, "stale_generation")) {
                return Failure.INSTANCE;
            }
            Map map2 = bridgeException.details;
            Object obj3 = map2 != null ? map2.get("reason") : null;
            String reason = obj3 instanceof String ? (String) obj3 : null;
            return new RejectedOutcome(reason != null ? reason : bridgeException.code);
        }
        // An empty result maps to Unknown. Any other TunnelResult subtype throws.
        if (result.equals(EmptyResult.INSTANCE)) {
            return Unknown.INSTANCE;
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public final void stop() {
        TunnelRuntime serverConfig = this.runtime;
        SyncHolder syncHolder = serverConfig.activeTunnel;
        // Does nothing without an active tunnel or once stopped. stopped is set first, so a
        // repeated call is a no-op.
        if (syncHolder != null && !serverConfig.stopped) {
            serverConfig.stopped = true;
            // The modified copy replaces the profile part of activeTunnel, keeping its first and
            // third parts, and is then applied to the runtime.
            PlacementProfile updatedProfile = PlacementProfile.copy$default((PlacementProfile) syncHolder.second, null, null, 0L, null, 0L, false, 495);
            serverConfig.activeTunnel = new SyncHolder((SyncHolder) syncHolder.first, updatedProfile, (String) syncHolder.third);
            serverConfig.applyProfile(updatedProfile);
            // The listener is read before restartSession and refreshed only after the restart.
            ServiceEventSink filter = serverConfig.listener;
            serverConfig.restartSession();
            filter.refresh();
        }
    }

    @Override
    public final TaggedDelegate toJob() {
        return new TaggedDelegate(this, 12);
    }
}
