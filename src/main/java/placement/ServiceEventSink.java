package placement;

import android.app.Service;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.tunnel.ConnectionState;
import app.vpn.ProviderAction;
import app.vpn.bridge.SessionTaskRunner;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;

import java.util.concurrent.RejectedExecutionException;

import kotlin.jvm.functions.Function0;

import tasks.TaskAdapter;

/**
 * The WireGuard service as its tunnel runtime and control loop see it: pushes the status to the
 * plugin, publishes state changes, lets the service go once no tunnel needs it, and runs session
 * work on the service's threads.
 */
public final class ServiceEventSink implements SessionTaskRunner {
    public final ArxPlacementVpnService service;

    public ServiceEventSink(ArxPlacementVpnService service) {
        this.service = service;
    }

    /** Sends message 11: the current session described as "wireguard" (null while none is up). */
    public void refresh() {
        service.sendMessage(11, ProviderAction.buildPayload(service.currentSession(), "wireguard"));
    }

    /** Leaves the foreground and stops the service, on its main thread. */
    public void release() {
        service.mainHandler.post(() -> {
            service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            service.stopSelf();
        });
    }

    /** The broker stop's name for release when no tunnel was up. */
    public void reset() {
        release();
    }

    /**
     * Message 1 to the registered client with the state's ordinal in arg1, so ConnectionState's
     * declaration order is what the client reads. Nothing is sent while no client is registered.
     */
    public void publishState(ConnectionState state) {
        Messenger client = (Messenger) service.clientState.primary;
        if (client == null) {
            return;
        }
        try {
            client.send(Message.obtain(null, 1, state.ordinal(), 0));
        } catch (RemoteException e) {
            // The client is gone; the next command registers a new one.
        }
    }

    /** Session work off the scheduler thread: the service's worker. Dropped after shutdown. */
    @Override
    public void execute(Function0 task) {
        try {
            service.worker.execute(new TaskAdapter(1, task));
        } catch (RejectedExecutionException e) {
        }
    }

    /** Session work in turn with the service's own actions: the scheduler thread. */
    @Override
    public void executeExclusive(Function0 task) {
        service.post(task);
    }
}
