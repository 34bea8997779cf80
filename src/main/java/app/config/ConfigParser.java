package app.config;

import android.util.Log;

import java.net.URI;
import java.util.Locale;

/**
 * Static helpers: the origin form the mini-app web view compares pages, popups, bridge messages
 * and its allow-list by, and the image-compress task's log line.
 */
public final class ConfigParser {
    private ConfigParser() {
    }

    /**
     * "scheme://host[:port]" of an http or https URL, lower case, the scheme's default port left
     * out; null for anything else (another scheme, no host, user info, unparsable).
     */
    public static String originOf(String url) {
        if (url == null) {
            return null;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (scheme == null || host == null || host.isEmpty() || uri.getRawUserInfo() != null) {
                return null;
            }
            scheme = scheme.toLowerCase(Locale.ROOT);
            int port = uri.getPort();
            int defaultPort;
            if (scheme.equals("https")) {
                defaultPort = 443;
            } else if (scheme.equals("http")) {
                defaultPort = 80;
            } else {
                return null;
            }
            String origin = scheme + "://" + host.toLowerCase(Locale.ROOT);
            return port == -1 || port == defaultPort ? origin : origin + ":" + port;
        } catch (Exception e) {
            return null;
        }
    }

    /** The page URL in the form the view tracks it by: its origin (see originOf). */
    public static String normalizeUrl(String url) {
        return originOf(url);
    }

    public static void log(String message) {
        Log.w("ImageCompress", message);
    }
}
