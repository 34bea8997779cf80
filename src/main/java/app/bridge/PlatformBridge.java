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
public final class PlatformBridge {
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
}
