package app.status;

import app.tunnel.ConnectionState;
import app.tunnel.KeyScope;
import app.tunnel.RecoveryState;
import app.tunnel.Tunnel;
import app.tunnel.TunnelRoute;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The VPN status the plugin reports for its "status" call: the connection state, whether a tunnel
 * service reported it (false for the plugin's own state when no session exists), the tunnel's
 * protocol, label, start time and sequence, its key scope, the placement status and recovery state
 * the poll loop gave, and the loop's last moment and its label. Nulls are left out of the map.
 */
public final class TunnelInfo {
    public final ConnectionState state;
    public final boolean serviceReported;
    public final String protocolName;
    public final TunnelRoute placementStatus;
    public final Tunnel protocol;
    public final String label;
    public final Long startedAtMs;
    public final Long sequence;
    public final KeyScope keyScope;
    public final RecoveryState recovery;
    public final Long nextRecoveryAtMs;
    public final Integer directRecoveriesToday;
    public final Long lastAtMs;
    public final String lastLabel;

    public TunnelInfo(ConnectionState state, boolean serviceReported, String protocolName, TunnelRoute placementStatus, Tunnel protocol, String label, Long startedAtMs, Long sequence, KeyScope keyScope, RecoveryState recovery, Long nextRecoveryAtMs, Integer directRecoveriesToday, Long lastAtMs, String lastLabel) {
        this.state = state;
        this.serviceReported = serviceReported;
        this.protocolName = protocolName;
        this.placementStatus = placementStatus;
        this.protocol = protocol;
        this.label = label;
        this.startedAtMs = startedAtMs;
        this.sequence = sequence;
        this.keyScope = keyScope;
        this.recovery = recovery;
        this.nextRecoveryAtMs = nextRecoveryAtMs;
        this.directRecoveriesToday = directRecoveriesToday;
        this.lastAtMs = lastAtMs;
        this.lastLabel = lastLabel;
    }

    /** The status without a session: only the plugin's own connection state. */
    public static TunnelInfo idle(ConnectionState state) {
        return new TunnelInfo(state, false, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /** The map the "status" call answers with; the key scope is a map of its three fields. */
    public final Map toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("state", state.value);
        map.put("serviceReported", serviceReported);
        if (protocol != null) map.put("protocol", protocol.wireName);
        if (placementStatus != null) map.put("placementStatus", placementStatus.wireName);
        if (label != null) map.put("label", label);
        if (startedAtMs != null) map.put("startedAtMs", startedAtMs);
        if (sequence != null) map.put("sequence", sequence);
        if (keyScope != null) map.put("keyScope", keyScopeMap(keyScope));
        if (recovery != null) map.put("recovery", recovery.wireName);
        if (nextRecoveryAtMs != null) map.put("nextRecoveryAtMs", nextRecoveryAtMs);
        if (directRecoveriesToday != null) map.put("directRecoveriesToday", directRecoveriesToday);
        if (lastAtMs != null) map.put("lastAtMs", lastAtMs);
        if (lastLabel != null) map.put("lastLabel", lastLabel);
        return Collections.unmodifiableMap(map);
    }

    /** A key scope as the bridge takes it in (TunnelErrors.parseKeyScope reads these keys). */
    public static Map keyScopeMap(KeyScope scope) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("publicAddress", scope.publicAddress);
        map.put("installationTokenHash", scope.installationTokenHash);
        map.put("protocol", scope.protocol);
        return map;
    }
}
