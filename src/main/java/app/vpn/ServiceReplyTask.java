/*
 * Runs the service's request handlers that must answer a client Messenger, chosen by kind. Kinds 0
 * and 1 first check that the runtime has a network; if not, they reply with a not-connected
 * failure and release the event sink. With a network, kind 0 queues a kind 2 task on the bridge
 * loop, and kind 2 replies with the service's status. Kind 1 instead enqueues a BridgeLambda. Any
 * other kind tries to start a saved "wireguard" profile and replies with whether the launch
 * succeeded.
 */
package app.vpn;

import android.os.Messenger;

import app.tunnel.ConnectionState;
import app.tunnel.FailedResult;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelResult;
import app.tunnel.ValueResult;
import app.vpn.bridge.BridgeController;
import app.vpnprofile.PlacementProfile;
import app.vpnprofile.PlacementProfileStore;
import app.vpnprofile.ProfileAction;
import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import placement.TunnelRuntime;

import java.util.ArrayList;

public final class ServiceReplyTask implements Function0 {
    /**
     * Values 0, 1 and 2 have their own case; any other value runs the restart branch.
     */
    public final int kind;
    public final Messenger messenger;
    public final ArxPlacementVpnService service;

    public ServiceReplyTask(ArxPlacementVpnService arxPlacementVpnService, Messenger messenger, int i) {
        this.kind = i;
        this.service = arxPlacementVpnService;
        this.messenger = messenger;
    }

    @Override
    public final Object invoke() {
        ArxPlacementVpnService arxPlacementVpnService = this.service;
        Messenger messenger = this.messenger;
        switch (this.kind) {
            case 0:
                TunnelRuntime serverConfig = arxPlacementVpnService.runtime;
                if (serverConfig == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                if (!serverConfig.hasNetwork()) {
                    FailedResult result = new FailedResult(TunnelErrors.notConnectedError());
                    ArxPlacementVpnService.sendReply(messenger, result);
                    // The failure reply is sent before the event sink is released.
                    arxPlacementVpnService.eventSink.release();
                    break;
                } else {
                    BridgeController bridgeController = arxPlacementVpnService.loop;
                    if (bridgeController == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loop");
                        throw null;
                    }
                    // The status reply is added to the loop's resetListeners; while a poll is in
                    // flight it stays queued there.
                    ServiceReplyTask replyTask = new ServiceReplyTask(arxPlacementVpnService, messenger, 2);
                    ArrayList pendingTasks = bridgeController.resetListeners;
                    pendingTasks.add(replyTask);
                    if (!bridgeController.pollInFlight) {
                        // pollInFlight is read again after refreshBusy, so if that call starts a
                        // poll the queued tasks are left alone.
                        bridgeController.refreshBusy();
                    }
                    // run the queued tasks at once while the loop is not busy
                    if (!bridgeController.pollInFlight) {
                        // The list is copied and cleared before running, so tasks added while they
                        // run go into the emptied list and wait for a later pass; for example,
                        // three queued replies all run and the list ends empty.
                        Iterable queued = kotlin.collections.CollectionsKt.toList(pendingTasks);
                        pendingTasks.clear();
                        for (Function0 task : (Iterable<Function0>) queued) {
                            task.invoke();
                        }
                    }
                    break;
                }
            case 1:
                TunnelRuntime serverConfig2 = arxPlacementVpnService.runtime;
                if (serverConfig2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                if (!serverConfig2.hasNetwork()) {
                    FailedResult result2 = new FailedResult(TunnelErrors.notConnectedError());
                    ArxPlacementVpnService.sendReply(messenger, result2);
                    arxPlacementVpnService.eventSink.release();
                    break;
                } else {
                    BridgeController bridgeController2 = arxPlacementVpnService.loop;
                    if (bridgeController2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loop");
                        throw null;
                    }
                    // The BridgeLambda gets the service and messenger, so the reply for kind 1
                    // comes from that lambda, not from this task.
                    bridgeController2.enqueue(new BridgeLambda(0, arxPlacementVpnService, messenger));
                    break;
                }
            case 2:
                // Replies with a status built when the task runs, not when it was queued.
                ArxPlacementVpnService.sendReply(messenger, arxPlacementVpnService.buildStatus());
                break;
            default:
                TunnelRuntime serverConfig3 = arxPlacementVpnService.runtime;
                if (serverConfig3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("runtime");
                    throw null;
                }
                ProfileAction action = ProfileAction.STOP;
                boolean z = false;
                // A start is tried only when no tunnel is active; otherwise the reply is false.
                if (serverConfig3.activeTunnel == null) {
                    PlacementProfileStore placementProfileStore = (PlacementProfileStore) serverConfig3.profileStore;
                    PlacementProfile loadProfile = placementProfileStore.loadProfile();
                    // A missing profile, or one with another protocol, releases the runtime's
                    // listener and the reply is false.
                    if (loadProfile != null && Intrinsics.areEqual(loadProfile.selector.protocol, "wireguard")) {
                        // A pending lastError applies STOP instead of launching, and the reply is
                        // false.
                        if (((TunnelException) serverConfig3.lastError.invoke()) != null) {
                            serverConfig3.applyAction(action);
                        } else {
                            serverConfig3.setState(ConnectionState.CONNECTING);
                            // A non-restorable profile is launched as a copy, while launch still
                            // gets the original restorable flag.
                            PlacementProfile copy = loadProfile.restorable ? loadProfile : PlacementProfile.copy(loadProfile, null, null, 0L, null, 0L, true, 255);
                            TunnelResult launch = serverConfig3.launch(copy, loadProfile.restorable);
                            if (launch instanceof FailedResult) {
                                // A "vpn_start_failed" error finishes with STOP and other codes
                                // with RETRY; in both cases z stays false.
                                serverConfig3.finishWith(Intrinsics.areEqual(((FailedResult) launch).error.code, "vpn_start_failed") ? action : ProfileAction.RETRY);
                            } else {
                                z = true;
                            }
                        }
                    } else {
                        serverConfig3.listener.release();
                    }
                }
                // Only a successful launch connects the loop with true and schedules a run with no
                // delay.
                if (z) {
                    BridgeController bridgeController3 = arxPlacementVpnService.loop;
                    if (bridgeController3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("loop");
                        throw null;
                    }
                    bridgeController3.connect(true);
                    arxPlacementVpnService.scheduleAfter(0L);
                }
                // The client always gets a ValueResult, true only after a successful launch and
                // false on every other path.
                TunnelResult value = new ValueResult(Boolean.valueOf(z));
                ArxPlacementVpnService.sendReply(messenger, value);
                break;
        }
        return Unit.INSTANCE;
    }
}
