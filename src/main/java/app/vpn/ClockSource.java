package app.vpn;

import kotlin.jvm.functions.Function0;

/**
 * The millisecond clock the recovery engine reads (RecoveryStateMachine, TunnelController and its
 * scheduler). kind 0 reads the clock of the RecoveryTokenRepository it is built with, so token
 * expiry and recovery timing share one time source; any other kind reads the wall clock.
 */
public class ClockSource {
    public final Object receiver;
    public final int kind;

    public ClockSource(Object receiver, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    /** Current time in epoch milliseconds. */
    public long now() {
        if (kind == 0 && receiver instanceof app.vpn.bridge.RecoveryTokenRepository) {
            return ((Number) ((Function0) ((app.vpn.bridge.RecoveryTokenRepository) receiver).clock).invoke()).longValue();
        }
        return System.currentTimeMillis();
    }

    /** The same reading under the name BridgeController and its pollers use. */
    public final long nowMs() {
        return now();
    }
}
