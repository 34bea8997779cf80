package placement;

import android.os.ParcelFileDescriptor;

import app.bridge.PlatformBridge;
import app.dispatch.SyncHolder;
import app.dispatch.TaggedDelegate;
import app.pip.PipController;
import app.policy.PolicyAllowed;
import app.policy.PolicyDecision;
import app.policy.PolicyDenied;
import app.rules.PolicyEngine;
import app.tunnel.BridgeException;
import app.tunnel.ConnectionState;
import app.tunnel.FailedResult;
import app.tunnel.KeyScope;
import app.tunnel.PlacementEvent;
import app.tunnel.StoppedEvent;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelResult;
import app.tunnel.ValueResult;
import app.util.Codec;
import app.vpn.ClockSource;
import app.vpn.SessionState;
import app.vpn.TunnelBuilderFactory;
import app.vpn.TunnelException;
import app.vpn.TunnelFactory;
import app.vpn.WgConfigLoader;
import app.vpn.WgTunnelConfig;
import app.vpnprofile.CleanupAction;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.PlacementProfileStore;
import app.vpnprofile.ProfileAction;
import app.vpnprofile.ProfileFactory;
import app.vpnprofile.ProfileStore;
import app.vpnprofile.ResetRequest;
import app.vpnprofile.StopRequest;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import vpn.wireguard.WireGuardKeyManager;

/**
 * Owns the single WireGuard tunnel of ArxPlacementVpnService: opens the placement's sealed config
 * with the device key, builds the TUN, turns wireguard-go on over it, applies new placements with
 * make-before-break, and stops it. Every method runs on the service's scheduler thread.
 */
public final class TunnelRuntime {
    /** primary builds the TUN (TunnelBuilderFactory), secondary turns the engine on (TunnelFactory), assetDir names the interface. */
    public final PlatformBridge engine;
    /** Kind 10 over the key manager: decryptConfig opens a profile's sealed config. */
    public final TaggedDelegate keys;
    public final ProfileStore profileStore;
    public final ServiceEventSink listener;
    /** Bridge events for the plugin (the service's emitEvent). */
    public final Function1 eventSink;
    /** The native loader's failure, or null when wireguard-go is usable. */
    public final Function0 lastError;
    public final ClockSource clock;

    /**
     * Null while no tunnel is up. Otherwise first is the engine holder (also kept in syncHolder),
     * second the PlacementProfile it runs and third the id of the device key that opened it.
     */
    public volatile SyncHolder activeTunnel;
    /**
     * The engine of the active tunnel: first the TUN descriptor, second the stats holder whose
     * first is the live WgConfigLoader (null once turned off). The watchdog reads stats through it.
     */
    public volatile SyncHolder syncHolder;
    /** Set when the control plane revoked the running placement; a new tunnel clears it. */
    public volatile boolean stopped;
    public volatile ConnectionState state = ConnectionState.DISCONNECTED;

    public TunnelRuntime(PlatformBridge engine, TaggedDelegate keys, ProfileStore profileStore, ServiceEventSink listener,
            Function1 eventSink, Function0 lastError, ClockSource clock) {
        this.engine = engine;
        this.keys = keys;
        this.profileStore = profileStore;
        this.listener = listener;
        this.eventSink = eventSink;
        this.lastError = lastError;
        this.clock = clock;
    }

    public final boolean isActive() {
        return activeTunnel != null;
    }

    /** The name the service tasks use for isActive: whether a tunnel carries traffic. */
    public final boolean hasNetwork() {
        return isActive();
    }

    /** The running tunnel as a session, or null while none is up. */
    public final SessionState sessionState() {
        SyncHolder active = activeTunnel;
        if (active == null) {
            return null;
        }
        PlacementProfile profile = (PlacementProfile) active.second;
        // the session's network is the id of the device key the tunnel runs on (PlacementPort.getRoutes: key ids in use)
        return new SessionState(state, profile.selector, profile.path, profile.generationId, profile.configGeneration, (String) active.third);
    }

    /** Stores the state and tells the bound client (message 1, the ordinal in arg1). */
    public final void setState(ConnectionState state) {
        this.state = state;
        listener.publishState(state);
    }

    /**
     * Starts a tunnel from the profile. A restore does not write the profile back to the store;
     * any failure is reported as vpn_start_failed (a start that can never succeed) or as the
     * refusal of the config, and leaves no tunnel behind.
     */
    public final TunnelResult launch(PlacementProfile profile, boolean restore) {
        SyncHolder started;
        try {
            started = open(profile);
        } catch (BridgeException e) {
            return failWith(e);
        } catch (TunnelException e) {
            return failWith(startFailed(e));
        }
        activeTunnel = new SyncHolder(started, profile, started.third);
        syncHolder = started;
        started.third = null;
        stopped = false;
        if (!restore) {
            saveProfile(cameUp(profile));
        }
        setState(ConnectionState.CONNECTED);
        listener.refresh();
        return TunnelErrors.EMPTY;
    }

    /**
     * Opens the profile's config and brings an engine up: the result holds the TUN descriptor as
     * first, the stats holder as second and, until the caller takes it, the key id as third.
     */
    private SyncHolder open(PlacementProfile profile) throws BridgeException, TunnelException {
        TunnelException loaderFailure = (TunnelException) lastError.invoke();
        if (loaderFailure != null) {
            throw loaderFailure;
        }
        PlatformBridge opened = keys.decryptConfig(profile);
        WgTunnelConfig config = (WgTunnelConfig) opened.primary;
        TunnelBuilderFactory builder = (TunnelBuilderFactory) engine.primary;
        PlatformBridge tun = builder.establish(config.toVpnTunnel(profile.label));
        if (tun == null) {
            throw new TunnelException(app.vpn.TunnelError.TUN_ESTABLISH_FAILED, "the TUN could not be established", null);
        }
        ParcelFileDescriptor pfd = (ParcelFileDescriptor) tun.primary;
        String interfaceName = engine.assetDir != null ? (String) engine.assetDir.invoke() : "";
        WgConfigLoader loader;
        try {
            loader = ((TunnelFactory) engine.secondary).create(interfaceName, pfd.getFd(), config.toUapiConfig(),
                    socket -> Boolean.valueOf(builder.service.protect(((Integer) socket).intValue())));
        } catch (TunnelException e) {
            closeQuietly(pfd);
            throw e;
        }
        return new SyncHolder(pfd, new SyncHolder(loader, null, null), opened.secondary);
    }

    /** The failure a start reports for an engine error: its reason, lowercased, in message and details. */
    private static BridgeException startFailed(TunnelException e) {
        String reason = e.reason.name().toLowerCase(Locale.ROOT);
        Map details = new LinkedHashMap();
        details.put("reason", reason);
        return new BridgeException("vpn_start_failed", "the tunnel could not start (" + reason + ")", details);
    }

    /** A start failed with no tunnel left up: FAILED is published and the service may go. */
    public final TunnelResult failWith(BridgeException error) {
        setState(ConnectionState.FAILED);
        listener.release();
        return new FailedResult(error);
    }

    /**
     * Applies a placement to the running tunnel: refused by policy, unchanged when the opened
     * config is the running one, else a new engine comes up before the old one goes (applied), and
     * when it cannot, the old one keeps running (rolled_back).
     */
    public final TunnelResult startTunnel(PipController request, String action) {
        SyncHolder active = activeTunnel;
        if (active == null) {
            return new FailedResult(TunnelErrors.notConnectedError());
        }
        PlacementProfile current = (PlacementProfile) active.second;
        WireGuardKeyManager keyManager = (WireGuardKeyManager) keys.delegate;
        PolicyDecision decision = PolicyEngine.evaluate(request, current.selector, current.configGeneration,
                scope -> Boolean.valueOf(hasKey(keyManager, (KeyScope) scope)));
        if (decision instanceof PolicyDenied) {
            PolicyDenied denied = (PolicyDenied) decision;
            return denied.fatal ? new FailedResult(denied.error) : reject(denied.error, action, current);
        }
        boolean forced = ((PolicyAllowed) decision).forced;
        PlacementProfile candidate;
        try {
            candidate = ProfileFactory.create(request.placement,
                    request.keyScope != null ? request.keyScope : current.selector, current.label,
                    System.currentTimeMillis(), "wireguard");
        } catch (BridgeException e) {
            return reject(e, action, current);
        }
        if (!forced && candidate.serverAddress.equals(current.serverAddress) && candidate.selector.equals(current.selector)) {
            PlacementProfile kept = PlacementProfile.copy(current, candidate.path, candidate.generationId,
                    candidate.configGeneration, current.serverAddress, current.restoreTimeMs, false, 291);
            activeTunnel = new SyncHolder(active.first, kept, active.third);
            saveProfile(kept);
            listener.refresh();
            return result("applied", "unchanged", action, kept, null);
        }
        SyncHolder next;
        try {
            next = open(candidate);
        } catch (BridgeException e) {
            return reject(e, action, current);
        } catch (TunnelException e) {
            // The running engine is untouched, so the old placement keeps carrying traffic.
            return result("rolled_back", "rolled_back", action, current, e.reason.name().toLowerCase(Locale.ROOT));
        }
        activeTunnel = new SyncHolder(next, candidate, next.third);
        syncHolder = next;
        next.third = null;
        stopped = false;
        releaseEngine((SyncHolder) active.first);
        saveProfile(cameUp(candidate));
        setState(ConnectionState.CONNECTED);
        listener.refresh();
        return result("applied", "applied", action, candidate, null);
    }

    private static boolean hasKey(WireGuardKeyManager keyManager, KeyScope scope) {
        try {
            return keyManager.resolveKeyState(scope) != null;
        } catch (BridgeException e) {
            return false;
        }
    }

    /** A refused apply; emits a rejected placement event unless the trigger is "apply". */
    private TunnelResult reject(BridgeException error, String action, PlacementProfile current) {
        if (!"apply".equals(action)) {
            Object reason = error.details != null ? error.details.get("reason") : null;
            eventSink.invoke(new PlacementEvent("rejected", action, current.path, current.generationId,
                    current.configGeneration, reason instanceof String ? (String) reason : error.code, null));
        }
        return new FailedResult(error);
    }

    /** Emits the placement event and returns the result map the plugin and the backend read. */
    private ValueResult result(String op, String label, String trigger, PlacementProfile profile, String reason) {
        eventSink.invoke(new PlacementEvent(op, trigger, profile.path, profile.generationId, profile.configGeneration, reason, null));
        Map map = new LinkedHashMap();
        map.put("result", label);
        if (profile.path != null) {
            map.put("placementId", profile.path);
        }
        if (profile.generationId != null) {
            map.put("generation", profile.generationId);
        }
        map.put("configGeneration", Long.valueOf(profile.configGeneration));
        if (reason != null) {
            map.put("reason", reason);
        }
        return new ValueResult(map);
    }

    /** A profile whose tunnel came up is saved restorable (ProfileFactory makes fresh ones not restorable); Xray's runtime too. */
    public static PlacementProfile cameUp(PlacementProfile profile) {
        return profile.restorable ? profile : PlacementProfile.copy(profile, null, null, 0L, null, 0L, true, 255);
    }

    /** Keeps the profile for restore; a failed save clears the store so no stale profile survives. */
    public final void applyProfile(PlacementProfile profile) {
        saveProfile(profile);
    }

    private void saveProfile(PlacementProfile profile) {
        try {
            ((PlacementProfileStore) profileStore).save(profile);
        } catch (IOException e) {
            profileStore.clear();
        }
    }

    /** After a revoke the tunnel stays up but waits for a new placement. */
    public final void restartSession() {
        setState(ConnectionState.CONNECTING);
    }

    /**
     * Ends a restore that could not start: STOP drops the saved profile, since the engine can never
     * start from it, and reports the stop as an engine error; RETRY keeps it for the next restore.
     * Either way no tunnel is up and the service may go.
     */
    public final void applyAction(ProfileAction action) {
        setState(ConnectionState.DISCONNECTED);
        if (action == ProfileAction.STOP) {
            profileStore.clear();
            eventSink.invoke(new StoppedEvent("engine_error"));
        }
        listener.release();
    }

    /** The name the restore uses for applyAction after a failed launch. */
    public final void finishWith(ProfileAction action) {
        applyAction(action);
    }

    /** Turn-off from the app: stops the tunnel, or with none up clears the profile and lets the service go. */
    public final void clearState() {
        if (activeTunnel == null) {
            profileStore.clear();
            listener.reset();
        } else {
            stopTunnel(new StopRequest());
        }
    }

    /** Stops the tunnel if one is up, then applies the request's cleanup and stop event. */
    public final void stopTunnel(ResetRequest request) {
        SyncHolder active = activeTunnel;
        if (active != null) {
            setState(ConnectionState.DISCONNECTING);
            activeTunnel = null;
            stopped = false;
            releaseEngine((SyncHolder) active.first);
            setState(ConnectionState.DISCONNECTED);
            listener.refresh();
        }
        reset(request);
        listener.release();
    }

    /** Applies the decoded cleanup to the store and emits the stop event when there is a reason. */
    private void reset(ResetRequest request) {
        PlatformBridge decoded = Codec.decodeReset(request);
        CleanupAction cleanup = (CleanupAction) decoded.secondary;
        if (cleanup == CleanupAction.DROP) {
            profileStore.clear();
        } else if (cleanup == CleanupAction.TOMBSTONE) {
            PlacementProfile saved = profileStore.loadProfile();
            if (saved != null && saved.restorable) {
                saveProfile(PlacementProfile.copy(saved, null, null, 0L, null, 0L, false, 255));
            }
        }
        if (decoded.primary != null) {
            eventSink.invoke(new StoppedEvent((String) decoded.primary));
        }
    }

    /** Turns an engine off and closes its TUN; the stats holder is emptied first, under its lock. */
    public final void releaseEngine(SyncHolder engine) {
        if (syncHolder == engine) {
            syncHolder = null;
        }
        SyncHolder stats = (SyncHolder) engine.second;
        WgConfigLoader loader;
        synchronized (stats) {
            loader = (WgConfigLoader) stats.first;
            stats.first = null;
        }
        if (loader != null) {
            synchronized (loader) {
                loader.cancelled = true;
            }
            try {
                ((app.vpn.NativeCaller) ((TaggedDelegate) loader.target).delegate).call("wgTurnOff", Integer.valueOf(loader.configId));
            } catch (TunnelException e) {
                // The engine is gone with the descriptor below either way.
            }
        }
        closeQuietly((ParcelFileDescriptor) engine.first);
    }

    private static void closeQuietly(ParcelFileDescriptor pfd) {
        try {
            pfd.close();
        } catch (IOException ignored) {
            // Closing is best effort.
        }
    }
}
