/*
 * Immutable snapshot of one tunnel session: connection state, owning KeyScope, name, start time,
 * sequence, network, and six optional route, recovery and timing details. withUpdate returns a
 * copy with those six details replaced from a SessionUpdate. toInfo converts the snapshot into the
 * TunnelInfo that PlacementPort.describe reports.
 */
package app.vpn;

import kotlin.jvm.internal.Intrinsics;
import app.recovery2.RecoverySnapshot;
import app.status.TunnelInfo;
import app.time.Timestamp;
import app.tunnel.ConnectionState;
import app.tunnel.KeyScope;
import app.tunnel.Tunnel;
import app.tunnel.RecoveryState;
import app.tunnel.TunnelErrors;
import app.tunnel.TunnelRoute;
import app.update.SessionUpdate;

public final class SessionState {
    public final Long startTime;
    public final long sequence;
    public final ConnectionState state;
    public final KeyScope owner;
    public final String name;
    public final Long deadline;
    public final String network;
    public final TunnelRoute route;
    public final RecoveryState endpoint;
    public final Long expiresAt;
    public final Integer port;
    public final String reason;

    /**
     * Leaves all six optional details null.
     */
    public SessionState(ConnectionState state, KeyScope owner, String name, Long startTime, long sequence, String network) {
        this(state, owner, name, startTime, sequence, network, null, null, null, null, null, null);
    }

    public final TunnelInfo toInfo() {
        String protocolName = this.owner.protocol;
        // An unrecognised protocol name maps to WIREGUARD for the Tunnel value, while the raw name
        // is still passed alongside it.
        Tunnel protocol = TunnelErrors.findTunnelByName(protocolName);
        if (protocol == null) {
            protocol = Tunnel.WIREGUARD;
        }
        return new TunnelInfo(this.state, true, protocolName, this.route, protocol, this.name, this.startTime, Long.valueOf(this.sequence), this.owner, this.endpoint, this.expiresAt, this.port, this.deadline, this.reason);
    }

    /**
     * All six optional fields are replaced, even with null. An update without a recovery snapshot
     * clears endpoint, expiresAt and port. Mapping: phase to endpoint, nextAttemptEpochMs to
     * expiresAt, directToday to port, timestamp millis to deadline, timestamp label to reason.
     */
    public final SessionState withUpdate(SessionUpdate update) {
        Timestamp timestamp = (Timestamp) update.timestamp;
        TunnelRoute tunnelRoute = (TunnelRoute) update.route;
        RecoverySnapshot snapshot = (RecoverySnapshot) update.recovery;
        RecoveryState socketAddress = snapshot != null ? snapshot.phase : null;
        Long expireAt = snapshot != null ? snapshot.nextAttemptEpochMs : null;
        Integer healthPort = snapshot != null ? Integer.valueOf(snapshot.directToday) : null;
        Long clock = timestamp != null ? Long.valueOf(timestamp.millis) : null;
        String currentTimeStamp = timestamp != null ? timestamp.label : null;
        return new SessionState(this.state, this.owner, this.name, this.startTime, this.sequence, this.network, tunnelRoute, socketAddress, expireAt, healthPort, clock, currentTimeStamp);
    }

    /**
     * state and owner must be non-null. Every other argument may be null.
     */
    public SessionState(ConnectionState state, KeyScope owner, String name, Long startTime, long sequence, String network, TunnelRoute route, RecoveryState endpoint, Long expiresAt, Integer port, Long deadline, String reason) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(owner, "owner");
        this.state = state;
        this.owner = owner;
        this.name = name;
        this.startTime = startTime;
        this.sequence = sequence;
        this.network = network;
        this.route = route;
        this.endpoint = endpoint;
        this.expiresAt = expiresAt;
        this.port = port;
        this.deadline = deadline;
        this.reason = reason;
    }
}
