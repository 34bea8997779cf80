package app.tunnel;

import app.pip.PipController;
import app.receiver.ControlPlaneRequest;
import app.status.TunnelInfo;
import app.vpn.BridgeLambda;
import app.vpn.PlacementCommand;
import app.vpn.PlacementRequest;

import java.util.Collections;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The fallback host without a tunnel session: its status is only the plugin's connection state
 * (read from status on each call), a start for a protocol no port serves is refused with
 * unsupported_protocol, and everything that needs a running tunnel answers not_connected.
 */
public final class ValueSource implements FallbackHost {
    public final Function0 status;

    public ValueSource(Function0 status) {
        this.status = status;
    }

    @Override
    public TunnelResult store(ControlPlaneRequest request) {
        return new FailedResult(TunnelErrors.serviceUnreachableError("no control-plane store is available"));
    }

    @Override
    public TunnelInfo describe() {
        return TunnelInfo.idle((ConnectionState) this.status.invoke());
    }

    @Override
    public void prepareVpn(PlacementRequest request, Function1 done) {
        done.invoke(new FailedResult(new BridgeException("unsupported_protocol", "unknown protocol: " + request.u, null)));
    }

    @Override
    public void sendCommand(PipController command, Function1 done) {
        done.invoke(new FailedResult(TunnelErrors.notConnectedError()));
    }

    @Override
    public void requestPoll(BridgeLambda reply) {
        reply.invoke(new FailedResult(TunnelErrors.notConnectedError()));
    }

    @Override
    public void whenDone(Function1 done) {
        done.invoke(new FailedResult(TunnelErrors.notConnectedError()));
    }

    @Override
    public KeyScope getOwner() {
        return null;
    }

    @Override
    public Set getRoutes() {
        return Collections.emptySet();
    }

    @Override
    public void send(PlacementCommand command) {
        command.invoke(new FailedResult(TunnelErrors.notConnectedError()));
    }

    @Override
    public void disconnect(Function1 done) {
        done.invoke(new FailedResult(TunnelErrors.notConnectedError()));
    }
}
