package app.bridge;

import android.util.Log;

import app.graphics.ChannelRegistry;
import app.graphics.Diagnostics;
import app.graphics.DialerRegistry;
import app.graphics.TunHandle;
import app.graphics.VpnErrorCode;
import app.graphics.VpnException;
import app.graphics.VpnServiceAdapter;
import app.graphics.VpnServiceHost;
import app.graphics.XrayTunnelConfig;

import java.io.IOException;

import kotlin.jvm.functions.Function0;

import libXray.LibXray;

/**
 * Two references whose role depends on the constructor: a plain pair (primary, secondary), or the
 * Xray engine, which opens the tun through the service and runs the Xray core on it (primary = the
 * service adapter, secondary = the Diagnostics log, assetDir = the core's asset directory).
 */
public final class PlatformBridge implements app.vpn.bridge.Status {
    public Object primary;
    public Object secondary;
    public Function0 assetDir;

    public PlatformBridge() {
    }

    public PlatformBridge(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    /** The Xray engine: the tun is opened for the adapter's service and the core logs to diagnostics. */
    public PlatformBridge(VpnServiceAdapter host, Diagnostics diagnostics, Function0 assetDir) {
        this.primary = host;
        this.secondary = diagnostics;
        this.assetDir = assetDir;
    }

    /**
     * The WireGuard engine (placement.TunnelRuntime): primary builds the TUN, secondary turns
     * wireguard-go on over it (a TunnelFactory), assetDir names the interface.
     */
    public PlatformBridge(app.vpn.TunnelBuilderFactory tunBuilder, Object engineFactory, Function0 interfaceName) {
        this.primary = tunBuilder;
        this.secondary = engineFactory;
        this.assetDir = interfaceName;
    }

    /** Opens a tun with the Xray tunnel settings; a refused establish (no VPN consent) is an error. */
    public TunHandle establishTun(XrayTunnelConfig config) throws VpnException {
        VpnServiceHost host = new VpnServiceHost(((VpnServiceAdapter) primary).service);
        TunHandle tun = host.establishTunnel(XrayTunnelConfig.tunSettings("arx-xray"));
        if (tun == null) {
            throw new VpnException(VpnErrorCode.TUN_ESTABLISH_FAILED, "the tun interface could not be established", null);
        }
        ((Diagnostics) secondary).log("tun established, fd " + tun.fd.getFd());
        return tun;
    }

    /**
     * Starts the Xray core on the tun with the given config, stopping any core that runs. Returns
     * the failure, or null when the core runs.
     */
    public VpnException startCore(TunHandle tun, XrayTunnelConfig config) {
        try {
            // Sockets the core opens must be protected before it dials out.
            DialerRegistry.INSTANCE.ensureRegistered();
            synchronized (this) {
                if (LibXray.getXrayState()) {
                    LibXray.stopXray();
                }
                String dir = assetDir != null ? (String) assetDir.invoke() : "";
                String error = LibXray.runXrayFromJSON(dir, config.toJson(tun.fd.getFd()));
                if (error != null && !error.isEmpty()) {
                    ((Diagnostics) secondary).log("core start failed: " + error);
                    return new VpnException(VpnErrorCode.CORE_START_FAILED, error, null);
                }
            }
            ((Diagnostics) secondary).log("core started");
            return null;
        } catch (Throwable t) {
            // A native load failure surfaces as an Error on the first LibXray call.
            return new VpnException(VpnErrorCode.ENGINE_UNAVAILABLE, "libXray is not usable", t);
        }
    }

    /** Stops the core of the tunnel if it still runs and closes its tun. */
    public void releaseTun(ChannelRegistry tunnel) {
        synchronized (this) {
            if (tunnel.active) {
                tunnel.active = false;
                try {
                    LibXray.stopXray();
                } catch (Throwable t) {
                    Log.w("ArxXrayPlacementService", "stopping the core failed: " + t.getMessage());
                }
            }
        }
        try {
            ((TunHandle) tunnel.handle).fd.close();
        } catch (IOException ignored) {
            // The descriptor is gone either way.
        }
    }

    // The Xray tunnel as the bridge loop and the recovery handler see it (app.vpn.bridge.Status),
    // the Xray twin of WireguardBackend: primary = the XrayVpnController, secondary = Tunnel.XRAY.

    /**
     * The applied placement of the running Xray tunnel, or null while none runs; its config hash
     * is taken over the VLESS URL with no flavor, as the placement view's is for xray.
     */
    @Override
    public app.tunnel.PlacementState buildConfig() {
        app.graphics.XrayVpnController runtime = (app.graphics.XrayVpnController) primary;
        PlatformBridge active = runtime.activeTunnel;
        if (active == null) {
            return null;
        }
        app.vpnprofile.PlacementProfile p = (app.vpnprofile.PlacementProfile) active.secondary;
        return new app.tunnel.PlacementState(p.selector, app.tunnel.Tunnel.XRAY, p.label, p.configGeneration, p.path, p.generationId,
                app.vpn.bridge.TlsSessionKt.hashToken(null, p.serverAddress), p.serverName, runtime.grantEnded);
    }

    @Override
    public app.tunnel.Tunnel getProtocol() {
        return (app.tunnel.Tunnel) secondary;
    }

    /**
     * Applies a placement view to the running tunnel (make-before-break) and maps the runtime's
     * answer: applied, unchanged, rolled back, a stale generation, or a refusal with its reason.
     */
    @Override
    public app.vpn.bridge.Problem applyConfig(app.tunnel.PlacementState state, String label) {
        app.tunnel.TunnelResult result = ((app.graphics.XrayVpnController) primary).applyConfig(new app.pip.PipController(state, null, false), label);
        if (result instanceof app.tunnel.ValueResult) {
            Object value = ((app.tunnel.ValueResult) result).value;
            Object outcome = value instanceof java.util.Map ? ((java.util.Map) value).get("result") : null;
            if ("applied".equals(outcome)) {
                return app.vpn.bridge.Default.INSTANCE;
            }
            if ("unchanged".equals(outcome)) {
                return app.vpn.bridge.Success.INSTANCE;
            }
            return "rolled_back".equals(outcome) ? new app.vpn.bridge.AcceptedOutcome() : new app.vpn.bridge.RejectedOutcome();
        }
        if (result instanceof app.tunnel.FailedResult) {
            app.tunnel.BridgeException error = ((app.tunnel.FailedResult) result).error;
            if ("stale_generation".equals(error.code)) {
                return app.vpn.bridge.Failure.INSTANCE;
            }
            Object reason = error.details != null ? error.details.get("reason") : null;
            return new app.vpn.bridge.RejectedOutcome(reason instanceof String ? (String) reason : error.code);
        }
        return app.vpn.bridge.Unknown.INSTANCE;
    }

    /**
     * The grant was revoked: once per tunnel, marks it ended (applies are refused until the user
     * turns the VPN off), saves its profile as no longer restorable and republishes the status.
     */
    @Override
    public void stop() {
        app.graphics.XrayVpnController runtime = (app.graphics.XrayVpnController) primary;
        PlatformBridge active = runtime.activeTunnel;
        if (active == null || runtime.grantEnded) {
            return;
        }
        runtime.grantEnded = true;
        app.vpnprofile.PlacementProfile ended = app.vpnprofile.PlacementProfile.copy(
                (app.vpnprofile.PlacementProfile) active.secondary, null, null, 0L, null, 0L, false, 255);
        runtime.activeTunnel = new PlatformBridge(active.primary, ended);
        runtime.saveConfig(ended);
        runtime.listener.notifyStatus();
    }

    /** The watchdog reads the tunnel's health through this binding (any kind but WireGuard's 12). */
    @Override
    public app.dispatch.TaggedDelegate toJob() {
        return new app.dispatch.TaggedDelegate(this, 13);
    }
}

