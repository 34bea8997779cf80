/*
 * Sends placement commands to a service component named by class, through the injected starter.
 * start adds a reply Messenger whose main-looper handler runs ReplyCallback, and posts a
 * ReplyTimeout. One AtomicBoolean per call is shared by the reply handler, the start-failure path
 * and the timeout. The reply handler and the failure path each claim it with compareAndSet before
 * calling onReply. deliver sends the same command intent without a reply channel and only logs
 * failures. sendCommand and disconnect forward to start and deliver.
 */
package app.vpn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.util.Log;

import app.dispatch.ReplyTimeout;
import app.tunnel.ActivityLauncher;
import app.tunnel.BridgeException;
import app.tunnel.FailedResult;
import app.tunnel.ServiceStarter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlacementServicePort {
    public final Context context;
    public final Handler mainHandler;
    public final ActivityLauncher runtimeProvider;
    public final String serviceClassName;
    public final ServiceStarter starter;
    public final Messenger stateMessenger;

    public PlacementServicePort(Context context, Messenger stateMessenger, ServiceStarter starter, ActivityLauncher runtimeProvider, String serviceClassName) {
        Intrinsics.checkNotNullParameter(stateMessenger, "stateMessenger");
        this.context = context;
        this.stateMessenger = stateMessenger;
        this.starter = starter;
        this.runtimeProvider = runtimeProvider;
        this.serviceClassName = serviceClassName;
        // Main-looper handler used only to post the reply timeout in start.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public final void start(SettingsSource ackAction, Function1 onReply) {
        Intrinsics.checkNotNullParameter(onReply, "onReply");
        // Created per call, so each command has its own once-only answer; a later call never sees
        // an earlier call's flag.
        AtomicBoolean replied = new AtomicBoolean(false);
        // Replies are handled on the main thread; ReplyCallback parses them and hands the result
        // to onReply.
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper(), new ReplyCallback(replied, onReply)));
        Intent launch = new Intent().setClassName(this.context, this.serviceClassName);
        launch.setAction("com.landevan.pro.vpn.PLACEMENT_COMMAND");
        launch.putExtra("placementCommand", ProviderAction.encodeCommand(ackAction));
        // The service answers through this Messenger; deliver leaves it out, so nothing answers a
        // delivered command.
        launch.putExtra("placementReplyTo", replyTo);
        // stateMessenger goes with every command sent from this class, in both start and deliver.
        launch.putExtra("messenger", this.stateMessenger);
        try {
            this.starter.invoke(launch);
        } catch (Exception e) {
            Log.w("PlacementServicePort", "could not start the placement service", e);
            FailedResult failed = new FailedResult(new BridgeException("vpn_start_failed", "the tunnel service could not start", null));
            // Claims the flag so onReply is not called here if the reply handler already claimed
            // it.
            if (replied.compareAndSet(false, true)) {
                onReply.invoke(failed);
            }
            // Returning here means no timeout is posted for a command that never started.
            return;
        }
        // Posted only after the starter returned normally; it runs after 45000 ms (45 seconds)
        // with the same flag and callback.
        ReplyTimeout onTimeout = new ReplyTimeout(7, replied, onReply);
        this.mainHandler.postDelayed(onTimeout, 45000L);
    }

    /** Sends command and answers onReply once, as start does; the name PlacementPort calls it by. */
    public final void sendCommand(SettingsSource command, Function1 onReply) {
        start(command, onReply);
    }

    /** Sends command without waiting for a reply, as deliver does; the name PlacementPort calls it by. */
    public final void disconnect(SettingsSource command) {
        deliver(command);
    }

    public final void deliver(SettingsSource ackAction) {
        Intent launch = new Intent().setClassName(this.context, this.serviceClassName);
        launch.setAction("com.landevan.pro.vpn.PLACEMENT_COMMAND");
        launch.putExtra("placementCommand", ProviderAction.encodeCommand(ackAction));
        launch.putExtra("messenger", this.stateMessenger);
        try {
            this.starter.invoke(launch);
        } catch (Exception e) {
            Log.w("PlacementServicePort", "could not deliver a placement command", e);
        }
    }
}
