package command;

import app.tunnel.KeyScope;
import app.vpn.bridge.RecoveryTokenRepository;

import kotlin.jvm.functions.Function1;

/**
 * Kind 1: the Xray runtime's key-scope check over the service's credential store. An apply request
 * issued for another key scope may replace the running config only when the store holds a control
 * session for that scope.
 */
public final class CommandLambda implements Function1 {
    public final Object receiver;
    public final int kind;

    public CommandLambda(Object receiver, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope) {
        return ((RecoveryTokenRepository) receiver).load((KeyScope) scope) != null;
    }
}
