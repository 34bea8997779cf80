package app.update;

/**
 * What the poll loop adds to a tunnel session's status: the placement status (an
 * app.tunnel.TunnelRoute), the recovery state (an app.recovery2.RecoverySnapshot) and the loop's
 * last moment (an app.time.Timestamp); each may be null, for example before the first poll.
 */
public final class SessionUpdate {
    public final Object route;
    public final Object recovery;
    public final Object timestamp;

    public SessionUpdate(Object route, Object recovery, Object timestamp) {
        this.route = route;
        this.recovery = recovery;
        this.timestamp = timestamp;
    }
}
