package app.graphics;

import kotlin.text.Regex;

import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class VlessUrlBuilder {
    /**
     * The pattern is anchored at both ends, so every char must match. An empty string fails
     * because of the +.
     */
    public static final Regex SAFE_CHARS_PATTERN = new Regex("^[A-Za-z0-9._-]+$");

    /**
     * Returns a non-blank client_config as is; otherwise builds a vless:// URL
     * from the separate fields. Returns null when a required field
     * (endpoint/uuid/server_pubkey/sni/flow) is missing, or when pubkey, sni,
     * flow or short_id contain chars outside [A-Za-z0-9._-].
     */
    public static String buildVlessUrl(Map fields) {
        if (fields == null) {
            // Nothing to check against without a config map
            return null;
        }

        Object rawConfig = fields.get("client_config");
        String config = (rawConfig instanceof String) ? (String) rawConfig : null;
        // A non-blank raw config takes precedence over the separate fields.
        if (config != null && !StringsKt.isBlank(config)) {
            return config;
        }

        Object rawEndpoint = fields.get("endpoint");
        // A non-String value counts as missing and yields null, just like an absent key.
        String endpoint = (rawEndpoint instanceof String) ? (String) rawEndpoint : null;
        if (endpoint == null) return null;

        Object rawUuid = fields.get("uuid");
        String uuid = (rawUuid instanceof String) ? (String) rawUuid : null;
        if (uuid == null) return null;

        Object rawPbk = fields.get("server_pubkey");
        String pbk = (rawPbk instanceof String) ? (String) rawPbk : null;
        if (pbk == null) return null;

        Object rawSni = fields.get("sni");
        String sni = (rawSni instanceof String) ? (String) rawSni : null;
        if (sni == null) return null;

        Object rawFlow = fields.get("flow");
        String flow = (rawFlow instanceof String) ? (String) rawFlow : null;
        if (flow == null) return null;

        Object rawSid = fields.get("short_id");
        String sid = (rawSid instanceof String) ? (String) rawSid : null;
        // A missing short_id is checked as "x" so it passes the charset test. Only a real short_id
        // is appended.
        String safeSid = (sid == null) ? "x" : sid;

        // Reject values outside the safe charset before they go into the URL.
        List<String> guarded = kotlin.collections.CollectionsKt.listOf(new String[]{pbk, sni, flow, safeSid});
        if (!guarded.isEmpty()) {
            Iterator iterator = guarded.iterator();
            while (iterator.hasNext()) {
                String value = (String) iterator.next();
                if (!SAFE_CHARS_PATTERN.matches(value)) {
                    return null;
                }
            }
        }

        StringBuilder b = new StringBuilder("vless://");
        // uuid and endpoint are not checked against the pattern and are inserted exactly as given.
        b.append(uuid);
        b.append('@');
        b.append(endpoint);
        b.append("?encryption=none&security=reality&type=tcp&fp=chrome&sni=");
        StringsKt.append(b, sni, "&pbk=", pbk, "&flow=");
        b.append(flow);
        if (sid != null) {
            b.append("&sid=");
            b.append(sid);
        }
        return b.toString();
    }
}
