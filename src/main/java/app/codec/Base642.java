package app.codec;

import java.util.Base64;

/**
 * Standard Base64 (with padding, no line breaks) for the blobs and keys the VPN stores keep as
 * text. Decoding returns null instead of throwing, so a damaged record reads as unusable.
 */
public final class Base642 {
    private Base642() {
    }

    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Returns null when text is not valid Base64. */
    public static byte[] decode(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Same as decode: null when text is not valid Base64. */
    public static byte[] decodeBase64(String text) {
        return decode(text);
    }

    /**
     * The JSON form a placement profile is sealed in (placement-profile.json's blob): its scope's
     * three parts and every profile field under its own name; null values are left out.
     */
    public static String encodeProfile(app.vpnprofile.PlacementProfile profile) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("publicAddress", profile.selector.publicAddress);
            json.put("installationTokenHash", profile.selector.installationTokenHash);
            json.put("protocol", profile.selector.protocol);
            json.put("label", profile.label);
            json.put("path", profile.path);
            json.put("generationId", profile.generationId);
            json.put("configGeneration", profile.configGeneration);
            json.put("serverName", profile.serverName);
            json.put("serverAddress", profile.serverAddress);
            json.put("restoreTimeMs", profile.restoreTimeMs);
            json.put("restorable", profile.restorable);
            return json.toString();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads encodeProfile's form back; null when the text is not a complete profile. */
    public static app.vpnprofile.PlacementProfile parseProfile(String text) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(text);
            app.tunnel.KeyScope scope = new app.tunnel.KeyScope(json.getString("publicAddress"),
                    json.optString("installationTokenHash", null), json.getString("protocol"));
            Long generationId = json.has("generationId") ? json.getLong("generationId") : null;
            return new app.vpnprofile.PlacementProfile(scope, json.optString("label", null), json.optString("path", null),
                    generationId, json.getLong("configGeneration"), json.optString("serverName", null),
                    json.optString("serverAddress", null), json.getLong("restoreTimeMs"), json.getBoolean("restorable"));
        } catch (org.json.JSONException | RuntimeException e) {
            return null;
        }
    }
}
