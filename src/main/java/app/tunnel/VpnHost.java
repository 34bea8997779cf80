package app.tunnel;

import app.receiver.ControlPlaneRequest;
import app.status.TunnelInfo;
import app.pip.PipController;
import app.vpn.BridgeLambda;
import app.vpn.PlacementCommand;
import app.vpn.PlacementRequest;

import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * What the tunnel host provides: control-plane storage, status, VPN consent and start, commands,
 * polls and recovery, the owning key scope and the key ids in use.
 */
public interface VpnHost {
    TunnelResult store(ControlPlaneRequest request);

    TunnelInfo describe();

    void prepareVpn(PlacementRequest request, Function1 done);

    void sendCommand(PipController command, Function1 done);

    void requestPoll(BridgeLambda reply);

    void whenDone(Function1 done);

    KeyScope getOwner();

    Set getRoutes();

    void send(PlacementCommand command);

    void disconnect(Function1 done);
}
