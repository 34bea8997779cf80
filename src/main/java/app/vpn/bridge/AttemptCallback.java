package app.vpn.bridge;

/**
 * Bridge-side completions (kind 2: a direct recovery attempt that TunnelController started has
 * ended; the bridge answers the recovery requests waiting on it, persists the scheduler state it
 * left and tells its listeners).
 */
public final class AttemptCallback implements Handler2 {
    public final BridgeController bridge;
    public final int kind;

    public AttemptCallback(BridgeController bridge, int kind) {
        this.bridge = bridge;
        this.kind = kind;
    }

    @Override
    public final void complete() {
        switch (this.kind) {
            case 2:
            default:
                this.bridge.onAttemptEnded();
                break;
        }
    }
}
