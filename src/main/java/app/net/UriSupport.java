package app.net;

import app.update.UpdateSpec;

import java.net.URI;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import parsing.UpdateSpecParser;

/** URI helpers of the self-update: the https test, the origin of a URI, and the spec reader. */
public final class UriSupport {
    private UriSupport() {
    }

    /** The spec stored as JSON; see UpdateSpecParser. */
    public static UpdateSpec specFromJson(JSONObject json) throws JSONException {
        return UpdateSpecParser.parse(json);
    }

    /** An absolute https URI with a host and no user info. */
    public static boolean isHttps(URI uri) {
        return "https".equalsIgnoreCase(uri.getScheme()) && uri.getHost() != null
                && !uri.getHost().isEmpty() && uri.getRawUserInfo() == null;
    }

    /** "https://host[:port]" in lower case, the default port left out; null for a non-https URI. */
    public static String origin(URI uri) {
        if (!isHttps(uri)) {
            return null;
        }
        int port = uri.getPort();
        String host = uri.getHost().toLowerCase(Locale.ROOT);
        return port == -1 || port == 443 ? "https://" + host : "https://" + host + ":" + port;
    }
}
