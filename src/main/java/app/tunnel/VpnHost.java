package app.tunnel;

import app.receiver.ControlPlaneRequest;
import app.engine.EngineHandle;
import app.pip.PipController;
import app.vpn.BridgeLambda;

import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * What the tunnel host provides: capture tasks, the engine, the key scope and allowed actions,
 * plus callbacks for attach, present and state changes.
 */
public interface VpnHost {
    CaptureTask createTask(ControlPlaneRequest request);

    EngineHandle getEngine();

    void attach(io.flutter.view.k_2 registry, Function1 onAttached);

    void present(PipController controller, Function1 onPresented);

    void register(BridgeLambda api);

    void setStateListener(Function1 onChanged);

    KeyScope getScope();

    Set getAllowedActions();
}
