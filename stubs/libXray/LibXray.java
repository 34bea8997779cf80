package libXray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for libXray's entry points (the Xray core library, a gomobile AAR with a native engine
 * that no registry serves). This plain engine checks the JSON config the app builds the way the
 * core reads it (a tun inbound with its fd in the env, a VLESS/REALITY outbound) and tracks whether
 * a core runs; it moves no traffic.
 */
public final class LibXray {
    /** Read by the service only to load the library; loading fails when the native part is missing. */
    public static int a = 0;

    private static DialerController dialerController;
    private static boolean running;

    private LibXray() {
    }

    /** Registers the callback that protects the sockets the core opens. */
    public static synchronized void registerDialerController(DialerController controller) {
        dialerController = controller;
    }

    /** Whether a core is running. */
    public static synchronized boolean getXrayState() {
        return running;
    }

    /**
     * Starts the core with the given asset directory and JSON config. Returns "" on success, or the
     * reason the config was refused.
     */
    public static synchronized String runXrayFromJSON(String datDir, String configJson) {
        if (running) {
            return "xray is already running";
        }
        try {
            JSONObject root = new JSONObject(configJson);
            String fd = root.getJSONObject("env").getString("xray.tun.fd");
            if (Integer.parseInt(fd) < 0) {
                return "invalid tun fd " + fd;
            }
            JSONArray inbounds = root.getJSONArray("inbounds");
            if (inbounds.length() == 0 || !"tun".equals(inbounds.getJSONObject(0).getString("protocol"))) {
                return "no tun inbound";
            }
            JSONObject outbound = root.getJSONArray("outbounds").getJSONObject(0);
            if (!"vless".equals(outbound.getString("protocol"))) {
                return "unsupported outbound protocol " + outbound.getString("protocol");
            }
            JSONObject server = outbound.getJSONObject("settings").getJSONArray("vnext").getJSONObject(0);
            String address = server.getString("address");
            int port = server.getInt("port");
            if (address.isEmpty() || port <= 0 || port > 65535) {
                return "invalid server " + address + ":" + port;
            }
            if (server.getJSONArray("users").getJSONObject(0).getString("id").isEmpty()) {
                return "missing user id";
            }
            JSONObject reality = outbound.getJSONObject("streamSettings").getJSONObject("realitySettings");
            if (reality.getString("publicKey").isEmpty() || reality.getString("serverName").isEmpty()) {
                return "incomplete reality settings";
            }
        } catch (JSONException | NumberFormatException e) {
            return "invalid config: " + e.getMessage();
        }
        running = true;
        return "";
    }

    /** Stops the running core; "" when stopped. */
    public static synchronized String stopXray() {
        running = false;
        return "";
    }
}
