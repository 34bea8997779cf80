package app.policy;

import app.tunnel.BridgeException;

/** The apply is refused with error; a fatal denial is returned without a rejected event. */
public final class PolicyDenied implements PolicyDecision {
    public final boolean fatal;
    public final BridgeException error;

    public PolicyDenied(boolean fatal, BridgeException error) {
        this.fatal = fatal;
        this.error = error;
    }
}
