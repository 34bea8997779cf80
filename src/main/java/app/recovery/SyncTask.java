package app.recovery;

import app.transport.LeaseEntry;
import app.transport.NexoNotificationManager;

import app.tunnel.VpnPlugin;

import app.vpn.bridge.BridgeController;
import app.vpn.bridge.FetchResult;
import app.vpn.bridge.Signal;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.functions.Function0;
import app.vpn.PlacementRequest;

/**
 * Condition of a scheduled Nexo private delivery: true while the recipient's lease is still the
 * one captured when the frame arrived (by reference) and private chats are enabled on it (kind 6).
 * Kind 7 is a VPN "status" call that the plugin's TaskGate held back while the running tunnel
 * services were asked to refresh; run() answers it through the plugin once the gate opens.
 * Kind 9 hands a placement poll's fetch result back to the bridge loop (owner).
 */
public final class SyncTask implements Function0, Runnable {
    public final NexoNotificationManager manager;
    public final String key;
    public final Object owner;
    public final int kind;
    public final VpnPlugin plugin;
    public final MethodCall call;

    public SyncTask(NexoNotificationManager manager, String key, Object owner, int kind) {
        this.manager = manager;
        this.key = key;
        this.owner = owner;
        this.kind = kind;
        this.plugin = null;
        this.call = null;
    }

    /** Kind 9: the poll request and the fetch result. */
    public PlacementRequest request;
    public Signal result;

    /** Kind 9: the poll's fetch result for the bridge loop (kept as owner). */
    public SyncTask(BridgeController loop, PlacementRequest request, Signal result, int kind) {
        this.manager = null;
        this.key = null;
        this.owner = loop;
        this.kind = kind;
        this.plugin = null;
        this.call = null;
        this.request = request;
        this.result = result;
    }

    /** Kind 7: the held status call and its result (kept as owner). */
    public SyncTask(VpnPlugin plugin, MethodCall call, MethodChannel.Result result, int kind) {
        this.manager = null;
        this.key = null;
        this.owner = result;
        this.kind = kind;
        this.plugin = plugin;
        this.call = call;
    }

    @Override
    public final void run() {
        if (this.kind == 7) {
            this.plugin.handleMethodCall(this.call.method, this.call, (MethodChannel.Result) this.owner);
        } else {
            invoke();
        }
    }

    @Override
    public final Object invoke() {
        if (this.kind == 9) {
            ((BridgeController) this.owner).onPolled(this.request, (FetchResult) this.result);
            return kotlin.Unit.INSTANCE;
        }
        if (this.kind == 7) {
            run();
            return kotlin.Unit.INSTANCE;
        }
        LeaseEntry lease = (LeaseEntry) this.manager.leases.get(this.key);
        return Boolean.valueOf(lease != null && lease.lease == this.owner && lease.privateEnabled);
    }
}
