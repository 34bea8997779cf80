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
    /** Stop the running tunnel. */
    public static final ProviderAction STOP = new ProviderAction(2);
    /** Restart the tunnel with its current placement. */
    public static final ProviderAction RESTART = new ProviderAction(3);
    /** Poll the placement API now; the Xray service calls it RECONNECT. */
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
    private static final String[] COMMAND_NAMES = {"refresh", "stop", "restart", "poll", "turn_off", "start_cached"};

    /**
     * The "placementCommand" extra for a command: a JSON object whose "command" names it. Only the
     * simple commands (kinds 1-6) have a wire form here.
     */
    public static String encodeCommand(SettingsSource command) {
        if (command instanceof ProviderAction) {
            int kind = ((ProviderAction) command).kind;
            if (kind >= 1 && kind <= COMMAND_NAMES.length) {
                return "{\"command\":" + org.json.JSONObject.quote(COMMAND_NAMES[kind - 1]) + "}";
            }
        }
        throw new IllegalArgumentException("no wire form for " + command);
    }

    /** The command of a "placementCommand" extra; null when it is missing or unreadable. */
    public static SettingsSource parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            String name = new org.json.JSONObject(text).optString("command", null);
            for (int i = 0; i < COMMAND_NAMES.length; i++) {
                if (COMMAND_NAMES[i].equals(name)) {
                    return new ProviderAction[]{REFRESH, STOP, RESTART, UPDATE, RESET, REBOOT}[i];
                }
            }
            return null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return kind == 0 ? "ProviderAction(clock)" : "ProviderAction(" + COMMAND_NAMES[kind - 1] + ")";
    }
}
