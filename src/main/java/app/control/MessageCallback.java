/*
 * Applies messages from tunnel services to the plugin's shared state. A state ordinal updates the
 * status and notifies the event sink. A session answer rewrites the placement port's sessions and
 * counts down the retry gate. A bridge event is turned into a map by toMap for the event writer,
 * and flags replace the platform status. A JSONException is logged, and the message still counts
 * as handled.
 */
package app.control;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.queue.TaskGate;
import app.tunnel.ConnectionState;
import app.tunnel.PlatformStatus;
import app.tunnel.VpnPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles what the tunnel services send to the plugin's messenger (kind 3): 1 = connection state
 * (ConnectionState ordinal in arg1), 11 = a service's session description (a refresh answer),
 * 12 = a bridge event, 13 = the platform's always-on and lockdown flags; JSON comes in the "json"
 * extra.
 */
public final class MessageCallback implements Handler.Callback {
    public final VpnPlugin plugin;
    public final int kind;

    public MessageCallback(VpnPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public final boolean handleMessage(Message message) {
        VpnPlugin plugin = this.plugin;
        // This is null when the message has no data bundle or no "json" extra; cases 11 to 13 each
        // check for that.
        String json = message.getData() != null ? message.getData().getString("json") : null;
        try {
            switch (message.what) {
                case 1: {
                    ConnectionState[] states = ConnectionState.values();
                    // An out-of-range ordinal is dropped but still reported as handled, so a bad
                    // arg1 cannot throw; with five states, arg1 of 5 or -1 changes nothing.
                    if (message.arg1 < 0 || message.arg1 >= states.length) {
                        return true;
                    }
                    // The status is stored even when no sink is attached; the sink receives only
                    // its value.
                    plugin.status = states[message.arg1];
                    if (plugin.eventSink != null) {
                        plugin.eventSink.success(plugin.status.value);
                    }
                    return true;
                }
                case 11: {
                    // The service's session becomes the placement port's, so commands route to it.
                    try {
                        // If recordSession throws, the finally block still counts this answer
                        // before the outer catch logs the error, so one bad answer cannot keep the
                        // gate shut.
                        recordSession(plugin, json);
                    } finally {
                        // One more service answered the refresh; the last answer opens the gate.
                        TaskGate gate = plugin.retryCounter;
                        // The positive check keeps extra answers from pushing the count below
                        // zero. With holdCount 2, the first answer leaves 1, the second reaches 0
                        // and clears the gate, and a third changes nothing.
                        if (gate.holdCount > 0 && --gate.holdCount == 0) {
                            gate.clear();
                        }
                    }
                    return true;
                }
                case 12: {
                    kotlin.jvm.functions.Function1 writer = plugin.eventHolder.writer;
                    // A missing writer or payload drops the event silently.
                    if (writer != null && json != null) {
                        writer.invoke(toMap(new JSONObject(json)));
                    }
                    return true;
                }
                case 13: {
                    if (json != null) {
                        JSONObject flags = new JSONObject(json);
                        // isNull is also true for an absent key, so a missing flag becomes null
                        // (unknown) rather than false.
                        plugin.statusHolder.status = new PlatformStatus(
                                flags.isNull("alwaysOn") ? null : Boolean.valueOf(flags.optBoolean("alwaysOn")),
                                flags.isNull("lockdown") ? null : Boolean.valueOf(flags.optBoolean("lockdown")));
                    }
                    return true;
                }
                default:
                    // Returning false lets the Handler fall back to its own handleMessage.
                    return false;
            }
        } catch (JSONException e) {
            Log.w("VpnTunnelBridge", "unreadable message " + message.what + " from a tunnel service", e);
            return true;
        }
    }

    /**
     * Keeps a service's session (message 11: its protocol and TunnelInfo map, or no session) in the placement port's
     * sessions under the protocol, and selects it; a service with no session is dropped.
     */
    private static void recordSession(VpnPlugin plugin, String json) throws JSONException {
        // Nothing is recorded, but the caller still counts this answer against the gate.
        if (json == null) {
            return;
        }
        JSONObject message = new JSONObject(json);
        app.vpn.PlacementPort port = (app.vpn.PlacementPort) plugin.placementPort.getValue();
        // A missing protocol throws here, before any session changes.
        String protocol = message.getString("protocol");
        JSONObject session = message.optJSONObject("session");
        if (session == null) {
            // The entry is removed, but selectedId stays as it was.
            port.sessions.remove(protocol);
            return;
        }
        app.tunnel.KeyScope owner;
        try {
            owner = app.tunnel.TunnelErrors.parseKeyScope(toMap(session.getJSONObject("keyScope")), false);
        } catch (app.tunnel.BridgeException e) {
            // It is rethrown as JSONException so that handleMessage's catch logs it; the session
            // is not stored.
            throw new JSONException("unreadable keyScope: " + e.getMessage());
        }
        // The "state" string is matched against each ConnectionState's value; a string that
        // matches none keeps DISCONNECTED.
        ConnectionState state = ConnectionState.DISCONNECTED;
        for (ConnectionState one : ConnectionState.values()) {
            state = one.value.equals(session.optString("state")) ? one : state;
        }
        // An absent label or startedAtMs becomes null, and an absent sequence becomes 0. keyId
        // comes from the outer message, not from the session, and is null when absent or JSON
        // null.
        port.sessions.put(protocol, new app.vpn.SessionState(state, owner, session.optString("label", null),
                session.has("startedAtMs") ? Long.valueOf(session.getLong("startedAtMs")) : null, session.optLong("sequence"),
                message.isNull("keyId") ? null : message.getString("keyId")));
        // The most recently recorded session becomes the selected one.
        port.selectedId = protocol;
    }

    /** JSON object to the maps, lists and values the event channel's codec sends. */
    private static Map toMap(JSONObject object) throws JSONException {
        Map map = new LinkedHashMap();
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        // The org.json NULL sentinel becomes a real null for the codec.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList list = new ArrayList(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // Integers are widened, so whole numbers reach the codec as Long (5 becomes 5L); other
        // values pass through unchanged.
        if (value instanceof Integer) {
            return Long.valueOf(((Integer) value).longValue());
        }
        return value;
    }
}
