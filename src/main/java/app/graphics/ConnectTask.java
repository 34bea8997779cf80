/*
 * Runs one of three client requests, chosen by kind. Each needs the service's placement driver to
 * be set. Kinds 0 and 1 build a ReplyHandler for the reply messenger. If the runtime is not
 * connected, the handler gets a not-connected error at once; otherwise kind 0 queues it as an
 * engine reset listener and drives a poll, and kind 1 asks the engine for recovery. Both then stop
 * the bridge host if the runtime is not connected. The default kind tries to start the tunnel from
 * the stored profile and replies with a Boolean saying whether it started.
 */
package app.graphics;

import android.os.Messenger;

import app.dispatch.TaskDispatcher;
import app.tunnel.BridgeException;
import app.tunnel.ConnectionState;
import app.tunnel.FailedResult;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelResult;
import app.tunnel.ValueResult;
import app.vpn.BridgeLambda;
import app.vpn.bridge.BridgeController;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.ProfileOutcome;

import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/* Client commands that get a reply: two status requests answered through
 * a ReplyHandler, and a start from the saved profile. */
public final class ConnectTask implements Function0<Object> {
    public final int kind;
    public final ArxXrayPlacementVpnService service;
    public final Messenger messenger;

    public ConnectTask(ArxXrayPlacementVpnService service, Messenger messenger, int kind) {
        this.kind = kind;
        this.service = service;
        this.messenger = messenger;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: {
                ArxXrayPlacementVpnService owner = service;
                Messenger replyTo = messenger;
                // Reading an unset driver throws UninitializedPropertyAccessException, so this
                // task must only run after the service has assigned its placement driver.
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                // Kind 0 pairs with ReplyHandler kind 1, while kind 1 below uses ReplyHandler kind
                // 0. The handler is invoked directly when not connected, or later through the
                // queued TaskDispatcher.
                ReplyHandler handler = new ReplyHandler(owner, replyTo, 1);
                if (!driver.runtime.isConnected()) {
                    int code = BridgeException.DEFAULT_CODE;
                    BridgeException error = TunnelErrors.notConnectedError();
                    handler.invoke(new FailedResult(error));
                } else {
                    BridgeController engine = driver.engine;
                    TaskDispatcher task = new TaskDispatcher(9, handler, driver);
                    // The task is appended to the engine's shared resetListeners list instead of
                    // being run directly. poll is only started when pollInFlight is false, so a
                    // second request made while a poll runs does not start another one.
                    ArrayList pending = engine.resetListeners;
                    pending.add(task);
                    if (!engine.pollInFlight) {
                        engine.poll();
                    }
                    // run the queued callbacks at once when no refresh is under way
                    if (!engine.pollInFlight) {
                        // The list is copied before it is cleared and the copy is iterated, so
                        // each queued callback runs once and a callback that touches the list
                        // cannot disturb the loop.
                        Iterable<Function0> callbacks = (Iterable<Function0>) CollectionsKt.toList(pending);
                        pending.clear();
                        for (Function0 callback : callbacks) {
                            callback.invoke();
                        }
                    }
                }

                XrayVpnController runtime = owner.runtime;
                if (runtime == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }

                // Whatever the reply, the bridge host is stopped when the runtime is not
                // connected, and left as it is when it is connected.
                if (!runtime.isConnected()) {
                    owner.bridgeHost.stop();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                ArxXrayPlacementVpnService owner = service;
                Messenger replyTo = messenger;
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                ReplyHandler handler = new ReplyHandler(owner, replyTo, 0);
                if (!driver.runtime.isConnected()) {
                    int code = BridgeException.DEFAULT_CODE;
                    BridgeException error = TunnelErrors.notConnectedError();
                    handler.invoke(new FailedResult(error));
                } else {
                    // The handler is wrapped in BridgeLambda kind 2 together with the driver and
                    // given to requestRecovery; the reply goes out when the engine invokes that
                    // callback.
                    driver.engine.requestRecovery(new BridgeLambda(2, handler, driver));
                }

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
            default: {
                ArxXrayPlacementVpnService owner = service;
                Messenger replyTo = messenger;
                VpnDriver driver = owner.placement;
                if (driver == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("driver");
                    throw null;
                }

                // started stays false unless startTunnel returns something other than a
                // FailedResult. It becomes the Boolean reply, and it also decides whether the
                // engine syncs and whether scheduleAfter(0) runs.
                boolean started = false;
                if (!driver.runtime.isConnected()) {
                    XrayVpnController runtime = driver.runtime;
                    ProfileOutcome outcome = ProfileOutcome.IDLE;
                    // A start is only attempted when no tunnel is active. With an active tunnel
                    // but a disconnected runtime nothing is done and the reply is false.
                    if (runtime.activeTunnel == null) {
                        PlacementProfile profile = runtime.configStore.loadProfile();
                        // Only a stored profile whose selector protocol is "xray" is started. A
                        // missing profile or any other protocol just posts an update to the
                        // listener and replies false.
                        if (profile != null && Intrinsics.areEqual(profile.selector.protocol, "xray")) {
                            // A pending error from errorSource blocks the start; the tunnel is
                            // stopped with outcome IDLE instead.
                            if ((VpnException) runtime.errorSource.invoke() != null) {
                                runtime.stopTunnel(outcome);
                            } else {
                                runtime.setFrameRate(ConnectionState.CONNECTING);
                                // A profile not marked restorable is passed through
                                // PlacementProfile.copy before starting. The second argument tells
                                // startTunnel whether the stored profile was restorable.
                                TunnelResult result = runtime.startTunnel(profile.restorable ? profile : PlacementProfile.copy(profile, null, null, 0L, null, 0L, true, 255), profile.restorable);
                                if (result instanceof FailedResult) {
                                    // A failure coded vpn_start_failed resets the runtime with
                                    // IDLE; a failure with any other code resets it with FAILED.
                                    if (Intrinsics.areEqual(((FailedResult) result).error.code, "vpn_start_failed")) {
                                        outcome = ProfileOutcome.IDLE;
                                    } else {
                                        outcome = ProfileOutcome.FAILED;
                                    }

                                    runtime.reset(outcome);
                                } else {
                                    started = true;
                                }
                            }
                        } else {
                            runtime.listener.postUpdate();
                        }
                    }

                    if (started) {
                        driver.engine.sync(true);
                    }
                }

                if (started) {
                    // Only a successful start asks the service to schedule with zero delay.
                    owner.scheduleAfter(0L);
                }

                Boolean reply = started;
                ArxXrayPlacementVpnService.sendReply(replyTo, new ValueResult(reply));
                return Unit.INSTANCE;
            }
        }
    }
}
