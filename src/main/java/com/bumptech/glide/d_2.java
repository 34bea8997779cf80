package com.bumptech.glide;

import app.graphics.ValueHolder;
import app.graphics.VlessUrlBuilder;
import app.tunnel.BridgeException;
import app.tunnel.BridgeFailure;
import app.tunnel.PlacementState;
import app.tunnel.TunnelErrors;

import java.util.Map;

/**
 * R8 outline helpers of the app that R8 placed in this package (not Glide code). K is the
 * placement parser shared by the VPN bridge (applyPlacement, connect) and the placement poll.
 */
public final class d_2 {
    private d_2() {
    }

    /**
     * Parses one placement snapshot of the control plane into its view (PlacementState kind 0).
     * The snapshot comes as JSON text (the poll re-encodes the map it read) or as an already
     * decoded map. The view keeps the whole snapshot as settings, grant_state as id, the current
     * placement's id as description, its config_generation, expires_at_unix_ms, protocol (label)
     * and status; revoked is true when the connection gives a client link (see connectionLink).
     * detail is the connection's client_pubkey, the device key its client config is sealed to,
     * which the fingerprint hashes before the link (a profile keeps it beside the sealed config).
     * Anything that is not a snapshot throws invalid_config.
     */
    public static PlacementState K(Object value) throws BridgeException {
        Object decoded = value;
        if (value instanceof String) {
            try {
                ValueHolder reader = new ValueHolder((String) value);
                reader.skipWhitespace();
                decoded = reader.readValue(0);
                reader.skipWhitespace();
                if (!reader.isAtEnd()) {
                    throw new BridgeFailure("trailing characters at " + reader.position);
                }
            } catch (BridgeFailure e) {
                throw TunnelErrors.invalidConfigError("malformed_json", "the placement is not valid JSON: " + e.getMessage());
            }
        }
        if (!(decoded instanceof Map)) {
            throw TunnelErrors.invalidConfigError("missing_field", "placement must be an object");
        }
        Map snapshot = (Map) decoded;
        Object grant = snapshot.get("grant_state");
        if (!(grant instanceof String)) {
            throw TunnelErrors.invalidConfigError("missing_field", "placement.grant_state must be a string");
        }
        Object currentValue = snapshot.get("current");
        Map current = currentValue instanceof Map ? (Map) currentValue : null;
        if (current == null) {
            return new PlacementState(snapshot, 0L, (String) grant, null, null, null, null, null, false);
        }
        Long generation = wholeNumber(current.get("config_generation"));
        Object connection = current.get("connection");
        String clientPubkey = connection instanceof Map ? text(((Map) connection).get("client_pubkey")) : null;
        return new PlacementState(snapshot, generation != null ? generation : 0L, (String) grant,
                text(current.get("placement_id")), wholeNumber(current.get("expires_at_unix_ms")),
                text(current.get("protocol")), text(current.get("status")), clientPubkey, connectionLink(snapshot) != null);
    }

    /**
     * The client link of a snapshot's current connection, as the poll hashes it: for "xray" the
     * VLESS URL built from the connection fields, otherwise its client_config; null without one.
     */
    public static String connectionLink(Map snapshot) {
        Object currentValue = snapshot.get("current");
        Map current = currentValue instanceof Map ? (Map) currentValue : null;
        Object connectionValue = current != null ? current.get("connection") : null;
        if (!(connectionValue instanceof Map)) {
            return null;
        }
        Map connection = (Map) connectionValue;
        return "xray".equals(current.get("protocol")) ? VlessUrlBuilder.buildVlessUrl(connection) : text(connection.get("client_config"));
    }

    /** A JSON string value, or null for any other value. */
    private static String text(Object value) {
        return value instanceof String ? (String) value : null;
    }

    /** A JSON number that is whole (Integer, Long or an integral Double), or null. */
    private static Long wholeNumber(Object value) {
        if (value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double && (Double) value == Math.floor((Double) value) && !((Double) value).isInfinite()) {
            return ((Double) value).longValue();
        }
        return null;
    }

    /** stringResource(id) of the share sheet, read with its composer. */
    public static String U(int id, K0.r_2 composer) {
        return androidx.compose.ui.res.StringResources_androidKt.stringResource(id, composer.c, 0);
    }

    /** The share sheet's row that opens the super groups. */
    public static void a(kotlin.jvm.functions.Function0 onOpenSuperGroups, K0.r_2 composer, int changed) {
        app.share.ui.ShareExtrasKt.superGroupsRow(onOpenSuperGroups, composer.c, changed);
    }
}
