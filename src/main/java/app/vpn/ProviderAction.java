package app.vpn;

import android.os.SystemClock;

/**
 * Several roles under one name (the kind tells which). Kind 0 is the monotonic clock the Xray
 * runtime times handovers and step logs with (INSTANCE and DEFAULT); the placement command
 * constants and codec live beside it.
 */
public final class ProviderAction implements SettingsSource {
    /** The monotonic clock. */
    public static final ProviderAction INSTANCE = new ProviderAction(0);
    /** The clock a handover uses unless given another. */
    public static final ProviderAction DEFAULT = INSTANCE;

    public final int kind;

    private ProviderAction(int kind) {
        this.kind = kind;
    }

    /** Milliseconds since boot; unaffected by wall-clock changes. */
    public long now() {
        return SystemClock.elapsedRealtime();
    }

    /** Same as now(): the name the handover uses. */
    public long nowMs() {
        return now();
    }

    /*
     * The simple placement commands (kinds 1-6). Each kind has the name the WireGuard service
     * matches and the one the Xray service and the plugin use for the same request.
     */
    /** Re-send state (the plugin's refresh on resume); the WireGuard service calls it START. */
    public static final ProviderAction REFRESH = new ProviderAction(1);
    public static final ProviderAction START = REFRESH;
    /** Wake the poll loop: reset its backoff (sent after new control-plane credentials). */
    public static final ProviderAction STOP = new ProviderAction(2);
    /** Poll the placement API now and answer with the status once the poll is done. */
    public static final ProviderAction RESTART = new ProviderAction(3);
    /** Ask for a recovery now and answer when it ends; the Xray service calls it RECONNECT. */
    public static final ProviderAction UPDATE = new ProviderAction(4);
    public static final ProviderAction RECONNECT = UPDATE;
    /** Turn the tunnel off and let the service end; the Xray service calls it SHUTDOWN. */
    public static final ProviderAction RESET = new ProviderAction(5);
    public static final ProviderAction SHUTDOWN = RESET;
    /** Start from the cached profile; the Xray service calls it PREPARE. */
    public static final ProviderAction REBOOT = new ProviderAction(6);
    public static final ProviderAction PREPARE = REBOOT;
    public static final ProviderAction CACHED = REBOOT;

    /** Wire names of kinds 1-6, in kind order. */
    private static final String[] COMMAND_NAMES = {"refresh", "wake", "poll", "recover", "turn_off", "start_cached"};

    /**
     * The "placementCommand" extra for a command: a JSON object whose "command" names it. The
     * simple commands (kinds 1-6) carry nothing else; "apply" (SettingsWrapper) carries the
     * placement snapshot, the key scope or null and the forced flag; "connect" (TlsCredentials) the
     * protocol, label, key scope and placement snapshot; "disconnect" (BrokerMessage) the reason.
     */
    public static String encodeCommand(SettingsSource command) {
        java.util.Map<String, Object> json = new java.util.LinkedHashMap<>();
        if (command instanceof ProviderAction && ((ProviderAction) command).kind >= 1
                && ((ProviderAction) command).kind <= COMMAND_NAMES.length) {
            json.put("command", COMMAND_NAMES[((ProviderAction) command).kind - 1]);
        } else if (command instanceof SettingsWrapper) {
            app.pip.PipController apply = ((SettingsWrapper) command).source;
            json.put("command", "apply");
            json.put("placement", apply.placement.settings);
            json.put("keyScope", apply.keyScope != null ? app.status.TunnelInfo.keyScopeMap(apply.keyScope) : null);
            json.put("forced", apply.forced);
        } else if (command instanceof TlsCredentials) {
            PlacementRequest args = ((TlsCredentials) command).args;
            json.put("command", "connect");
            json.put("protocol", args.u);
            json.put("label", args.v);
            json.put("keyScope", app.status.TunnelInfo.keyScopeMap((app.tunnel.KeyScope) args.w));
            json.put("placement", ((app.tunnel.PlacementState) args.x).settings);
        } else if (command instanceof BrokerMessage) {
            json.put("command", "disconnect");
            json.put("reason", ((BrokerMessage) command).action);
        } else {
            throw new IllegalArgumentException("no wire form for " + command);
        }
        StringBuilder out = new StringBuilder();
        app.json.JsonWriter.write(out, json);
        return out.toString();
    }

    /**
     * The command of a "placementCommand" extra, as encodeCommand wrote it; null when it is
     * missing or unreadable (a placement or key scope that does not parse included).
     */
    public static SettingsSource parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            app.graphics.ValueHolder reader = new app.graphics.ValueHolder(text);
            reader.skipWhitespace();
            Object value = reader.readValue(0);
            reader.skipWhitespace();
            if (!reader.isAtEnd() || !(value instanceof java.util.Map)) {
                return null;
            }
            java.util.Map json = (java.util.Map) value;
            Object name = json.get("command");
            for (int i = 0; i < COMMAND_NAMES.length; i++) {
                if (COMMAND_NAMES[i].equals(name)) {
                    return new ProviderAction[]{REFRESH, STOP, RESTART, UPDATE, RESET, REBOOT}[i];
                }
            }
            if ("apply".equals(name)) {
                Object scope = json.get("keyScope");
                return new SettingsWrapper(new app.pip.PipController(com.bumptech.glide.d_2.K(json.get("placement")),
                        scope != null ? app.tunnel.TunnelErrors.parseKeyScope(scope, false) : null, Boolean.TRUE.equals(json.get("forced"))));
            }
            if ("connect".equals(name)) {
                return new TlsCredentials(new PlacementRequest((String) json.get("protocol"), (String) json.get("label"),
                        app.tunnel.TunnelErrors.parseKeyScope(json.get("keyScope"), false), com.bumptech.glide.d_2.K(json.get("placement"))));
            }
            if ("disconnect".equals(name)) {
                return new BrokerMessage((String) json.get("reason"));
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The JSON of a service reply (message 10, bundle key "json"), as ReplyCallback reads it:
     * {"error":{"code","message","details"}} for a failure, {"notImplemented":true} for an empty
     * result, {"ok":value} otherwise.
     */
    public static String toJson(app.tunnel.TunnelResult result) {
        java.util.Map<String, Object> json = new java.util.LinkedHashMap<>();
        if (result instanceof app.tunnel.FailedResult) {
            app.tunnel.BridgeException error = ((app.tunnel.FailedResult) result).error;
            java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
            body.put("code", error.code);
            body.put("message", error.getMessage());
            body.put("details", error.details);
            json.put("error", body);
        } else if (result instanceof app.tunnel.EmptyResult) {
            json.put("notImplemented", true);
        } else {
            json.put("ok", result instanceof app.tunnel.ValueResult ? ((app.tunnel.ValueResult) result).value : null);
        }
        StringBuilder out = new StringBuilder();
        app.json.JsonWriter.write(out, json);
        return out.toString();
    }

    /**
     * The state message (message 11) a tunnel service sends the plugin: its protocol and its
     * session as a status map (TunnelInfo.toMap), or null when it holds no session.
     */
    public static String describe(SessionState session, String protocol) {
        java.util.Map<String, Object> json = new java.util.LinkedHashMap<>();
        json.put("protocol", protocol);
        json.put("session", session != null ? session.toInfo().toMap() : null);
        // the id of the device key the tunnel runs on, which a rekey must not drop
        json.put("keyId", session != null ? session.network : null);
        StringBuilder out = new StringBuilder();
        app.json.JsonWriter.write(out, json);
        return out.toString();
    }

    /** Same as describe: the name the WireGuard service's status task uses. */
    public static String buildPayload(SessionState session, String protocol) {
        return describe(session, protocol);
    }

    @Override
    public String toString() {
        return kind == 0 ? "ProviderAction(clock)" : "ProviderAction(" + COMMAND_NAMES[kind - 1] + ")";
    }
}
