/*
 * Ties the tunnel runtime to the bridge engine. poll is the periodic step. It syncs the engine and
 * runs at most one reachability probe per call, on the probe scheduler's timing. It moves a
 * CONNECTING runtime to CONNECTED once a probe succeeds, pushes the underlying-network snapshot to
 * the client messenger, and returns the delay in ms until the next call. resolveConfig merges the
 * runtime status with the engine snapshot, buildStatus wraps that as a result, and stop tears the
 * tunnel down.
 */
package app.graphics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import app.bridge.PlatformBridge;
import flutter.platform.ui.PlatformHandler;
import app.messaging.TaskRunnable;
import app.vpnprofile.ProfileOutcome;
import app.tunnel.BridgeException;
import app.tunnel.ConnectionState;
import app.tunnel.FailedResult;
import app.tunnel.Snapshot;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelResult;
import app.tunnel.ValueResult;
import app.vpn.SessionState;
import app.vpnprofile.StopRequest;
import app.vpn.bridge.BridgeController;
import app.vpn2.NetworkMonitor;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/* Drives the poll cycle and builds the status the client reads. */
public final class VpnDriver {
    public final XrayVpnController runtime;
    public final BridgeController engine;

    public VpnDriver(XrayVpnController runtime, BridgeController engine) {
        Intrinsics.checkNotNullParameter(runtime, "runtime");
        this.runtime = runtime;
        this.engine = engine;
    }

    public final void stop() {
        // With no active tunnel the stored config is cleared and an update is posted. Otherwise
        // the tunnel stops with STOPPED when grantEnded is set, or with a new StopRequest when it
        // is not. The engine syncs in both cases.
        if (this.runtime.activeTunnel == null) {
            this.runtime.configStore.clear();
            this.runtime.listener.postUpdate();
        } else {
            this.runtime.stopTunnel(this.runtime.grantEnded ? ProfileOutcome.STOPPED : new StopRequest());
        }
        engine.sync(false);
    }

    public final TunnelResult buildStatus() {
        SessionState status = resolveConfig();
        if (status != null) {
            // A non-null status becomes its info map for the client; a null status means not
            // connected and gives the not-connected error.
            Object spec = status.toInfo().toMap();
            return new ValueResult(spec);
        }
        int code = BridgeException.DEFAULT_CODE;
        BridgeException error = TunnelErrors.notConnectedError();
        return new FailedResult(error);
    }

    public final SessionState resolveConfig() {
        SessionState publicInfo = this.runtime.currentStatus();
        if (publicInfo == null) {
            return null;
        }
        // The runtime status is null when there is no session. Otherwise the engine's current
        // snapshot is folded in, so callers see both.
        return publicInfo.withUpdate(this.engine.snapshot());
    }

    public final long poll() {
        long delay = 30000L;
        // A disconnected runtime skips everything, including the engine tick, and asks to be
        // polled again in 30 s.
        if (!this.runtime.isConnected()) {
            return 30000L;
        }
        this.engine.sync(false);
        XrayVpnController runtime = this.runtime;
        PlatformBridge tunnel = runtime.activeTunnel;
        if (tunnel != null) {
            // Probes run only while the tunnel's primary ChannelRegistry is active; the network
            // snapshot below is sent either way.
            if (((ChannelRegistry) tunnel.primary).active) {
                ProbeScheduler scheduler = runtime.probeSettings;
                // nanoTime converted to ms gives a monotonic clock, so wall-clock changes do not
                // disturb the probe spacing.
                long now = System.nanoTime() / 1000000;
                List<Boolean> jobs = new ArrayList<>();
                String url;
                synchronized (scheduler) {
                    // deadline is set once, at the first poll, and never reset here; it anchors
                    // the 30 s fast-probe window.
                    if (scheduler.deadline == null) {
                        scheduler.deadline = now;
                    }
                    Long lastProbe = scheduler.startTime;
                    due: {
                        if (lastProbe != null) {
                            // The extra 1000 ms lets a probe run up to a second early. For
                            // example, with the last probe at 10000 and now at 12000, elapsed is
                            // 3000, which meets a 3000 ms interval, so a probe runs.
                            long elapsed = now - lastProbe + 1000L;
                            Long firstPoll = scheduler.deadline;
                            // every 3 s during the first 30 s until a probe succeeds, then every 30 s
                            long interval;
                            if (firstPoll != null) {
                                // For example, with the first poll at 0 and nothing verified yet,
                                // the interval at now = 20000 is 3000 ms. At now = 31000, or after
                                // any successful probe, it is 30000 ms.
                                if (!scheduler.verified && now - firstPoll < 30000L) {
                                    interval = Math.min(3000L, 30000L);
                                } else {
                                    interval = 30000L;
                                }
                            } else {
                                interval = 30000L;
                            }
                            if (elapsed < interval) {
                                url = null;
                                break due;
                            }
                        }
                        // clock gates probing. When it returns false, no probe runs and startTime
                        // is left unchanged, so the next poll checks again.
                        if ((Boolean) scheduler.clock.invoke()) {
                            scheduler.startTime = now;
                            List urls = scheduler.probeUrls;
                            // URLs are used in turn as urlIndex grows by one per probe; with 3
                            // URLs, the fourth probe uses index 3 % 3 = 0.
                            url = (String) urls.get(scheduler.urlIndex++ % urls.size());
                        } else {
                            url = null;
                        }
                    }
                }
                // The network request runs outside the lock, so a slow probe, up to its timeouts,
                // does not hold the scheduler's lock.
                if (url != null) {
                    boolean reachable = false;
                    try {
                        reachable = scheduler.configSource.probeUrl(url);
                    } catch (Exception e) {
                    }
                    jobs.add(reachable);
                }

                synchronized (scheduler) {
                    for (Boolean result : jobs) {
                        if (result) {
                            scheduler.verified = true;
                        }
                        // Results are kept in order, with at most 64 entries and the oldest
                        // dropped first. Any success sets verified, which ends the 3 s fast phase.
                        scheduler.pendingProbes.addLast(result);
                        while (scheduler.pendingProbes.size() > 64) {
                            scheduler.pendingProbes.removeFirst();
                        }
                    }
                }

                // Only a CONNECTING runtime with a successful probe in this call moves to
                // CONNECTED and pushes its status to the client; a failed probe leaves the state
                // as it is.
                if (runtime.state == ConnectionState.CONNECTING && !jobs.isEmpty()) {
                    boolean liveProbe = false;
                    for (Boolean result : jobs) {
                        if (result) {
                            liveProbe = true;
                            break;
                        }
                    }

                    if (liveProbe) {
                        runtime.setFrameRate(ConnectionState.CONNECTED);
                        VpnServiceHost listener = runtime.listener;
                        runtime.currentStatus();
                        listener.sendStatus();
                    }
                }
            }

            ArxXrayPlacementVpnService service = runtime.listener.service;
            PlatformHandler publicInfo = service.messengerHolder;
            NetworkMonitor monitor = service.networkMonitor;
            if (monitor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("networkMonitor");
                throw null;
            }

            Snapshot snapshot = monitor.currentSnapshot();
            // The snapshot goes out as message what 2 only while a client messenger is registered
            // and a snapshot exists, and it is sent through a task posted on the holder's handler.
            if ((Messenger) publicInfo.primary != null && snapshot != null) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("underlyingNetwork", snapshot.available);
                bundle.putLong("underlyingNetworkSinceEpochMs", snapshot.sinceEpochMs);
                Message message = Message.obtain((Handler) null, 2);
                message.setData(bundle);
                Messenger secondary = (Messenger) publicInfo.primary;
                if (secondary != null) {
                    ((Handler) publicInfo.secondary).post(new TaskRunnable(secondary, message, publicInfo, 24));
                }
            }

            // A tunnel that is still not CONNECTED is polled again after 2 s instead of 30 s.
            if (runtime.state != ConnectionState.CONNECTED) {
                delay = 2000L;
            }
        }

        // The engine's own tick can shorten the delay; for example, a tick of 5000 with a delay of
        // 30000 returns 5000.
        return Math.min(delay, this.engine.tick());
    }
}
