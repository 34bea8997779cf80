package app.util;

import app.bridge.PlatformBridge;
import app.graphics.VpnConfigException;
import app.graphics.XrayTunnelConfig;
import app.json.JsonWriter;
import app.vpnprofile.CleanupAction;
import app.vpnprofile.EngineStopped;
import app.vpnprofile.ProfileOutcome;
import app.vpnprofile.ResetRequest;
import app.vpnprofile.StopRequest;
import app.vpnprofile.StopRequested;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The Xray runtime's text formats: the vless:// client link, JSON output and stop causes. */
public final class Codec {
    private Codec() {
    }

    /**
     * Reads a vless://uuid@host:port?... REALITY link (as VlessUrlBuilder writes it) into the tunnel
     * config; anything else is refused with a detail naming the problem.
     */
    public static XrayTunnelConfig parseXrayConfig(String link) throws VpnConfigException {
        if (link == null || !link.startsWith("vless://")) {
            throw new VpnConfigException("unsupported_scheme");
        }
        String rest = link.substring("vless://".length());
        int hash = rest.indexOf('#');
        if (hash >= 0) {
            rest = rest.substring(0, hash);
        }
        int query = rest.indexOf('?');
        String authority = query >= 0 ? rest.substring(0, query) : rest;
        Map<String, String> params = new LinkedHashMap<>();
        if (query >= 0) {
            for (String pair : rest.substring(query + 1).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
                params.put(key, value);
            }
        }
        int at = authority.lastIndexOf('@');
        if (at <= 0) {
            throw new VpnConfigException("missing_uuid");
        }
        String id = authority.substring(0, at);
        String endpoint = authority.substring(at + 1);
        int colon = endpoint.lastIndexOf(':');
        if (colon <= 0 || colon == endpoint.length() - 1) {
            throw new VpnConfigException("missing_port");
        }
        String host = endpoint.substring(0, colon);
        // An IPv6 literal comes in brackets.
        if (host.startsWith("[") && host.endsWith("]")) {
            host = host.substring(1, host.length() - 1);
        }
        int port;
        try {
            port = Integer.parseInt(endpoint.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new VpnConfigException("bad_port");
        }
        if (host.isEmpty() || port < 1 || port > 65535) {
            throw new VpnConfigException("bad_endpoint");
        }
        if (!"reality".equals(params.get("security"))) {
            throw new VpnConfigException("unsupported_security");
        }
        String type = params.get("type");
        if (type != null && !"tcp".equals(type)) {
            throw new VpnConfigException("unsupported_transport");
        }
        String publicKey = params.get("pbk");
        String serverName = params.get("sni");
        if (publicKey == null || publicKey.isEmpty()) {
            throw new VpnConfigException("missing_pbk");
        }
        if (serverName == null || serverName.isEmpty()) {
            throw new VpnConfigException("missing_sni");
        }
        String fingerprint = params.get("fp");
        String shortId = params.get("sid");
        String flow = params.get("flow");
        return new XrayTunnelConfig(id, host, port, publicKey, serverName,
                shortId == null || shortId.isEmpty() ? null : shortId,
                flow == null || flow.isEmpty() ? null : flow,
                fingerprint == null || fingerprint.isEmpty() ? "chrome" : fingerprint);
    }

    /** Writes a Map, List, String, Number, Boolean or null (nested freely) as JSON text; NaN and infinity as null. */
    public static void writeJson(StringBuilder out, Object value) {
        JsonWriter.write(out, value, true);
    }

    /**
     * Maps a stop cause to (the reason of the stopped event, or null for none; what happens to the
     * saved profile). A stop from the app (its turn-off or the plugin's disconnect) drops the profile; an OS revoke keeps it but no longer
     * restores it; an engine that cannot run keeps it for a later start; a refused config drops it.
     */
    public static PlatformBridge decodeReset(ResetRequest request) {
        if (request instanceof StopRequest || request instanceof StopRequested) {
            return new PlatformBridge("user", CleanupAction.DROP);
        }
        if (request instanceof EngineStopped) {
            Boolean clean = ((EngineStopped) request).clean;
            return new PlatformBridge(Boolean.FALSE.equals(clean) ? "os_other_vpn" : "os_user", CleanupAction.TOMBSTONE);
        }
        switch ((ProfileOutcome) request) {
            case IDLE:
                return new PlatformBridge("engine_error", CleanupAction.KEEP);
            case FAILED:
                return new PlatformBridge("config_error", CleanupAction.DROP);
            default:
                // The stop of an ended grant was reported when the grant ended.
                return new PlatformBridge(null, CleanupAction.DROP);
        }
    }
}
