package runtime;

import app.vpn.ClockSource;

/**
 * The clock BridgeController holds; it is the recovery engine's ClockSource (nowMs() = now()), so
 * the bridge can hand it on to the TunnelController it builds.
 */
public class Clock extends ClockSource {
    public Clock(Object receiver, int kind) {
        super(receiver, kind);
    }
}
