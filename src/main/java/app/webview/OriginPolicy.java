/*
 * Holds a mini app's navigation policy, read from a configuration map, and answers whether a URI
 * may be shown or is trusted. Flags count as set only when their value is exactly Boolean.TRUE.
 * Listed origins are normalized through ConfigParser.originOf, so lookups compare values produced
 * the same way.
 */
package app.webview;

import android.net.Uri;

import app.config.ConfigParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class OriginPolicy {
    public final boolean enabled;
    public final Set<String> origins;
    public final boolean relaxed;
    public final boolean testHttp;
    public final String url;

    public OriginPolicy(Map<?, ?> map) {
        // Any other value, including the string "true" or a missing key, leaves a flag false.
        this.enabled = Intrinsics.areEqual(map.get("enabled"), Boolean.TRUE);
        this.relaxed = Intrinsics.areEqual(map.get("relaxed"), Boolean.TRUE);
        this.testHttp = Intrinsics.areEqual(map.get("testHttp"), Boolean.TRUE);
        Object urlValue = map.get("url");
        String urlString = urlValue instanceof String ? (String) urlValue : null;
        this.url = urlString == null ? "" : urlString;
        Object originsValue = map.get("origins");
        List list = originsValue instanceof List ? (List) originsValue : null;
        Set set;
        if (list != null) {
            ArrayList normalized = new ArrayList();
            // Non-string entries and entries that originOf cannot parse are dropped, and
            // duplicates collapse in the set. A missing list gives an empty set, which allows
            // nothing by origin.
            for (Object entry : list) {
                String origin = entry instanceof String ? (String) entry : null;
                String normalizedOrigin = origin != null ? ConfigParser.originOf(origin) : null;
                if (normalizedOrigin != null) {
                    normalized.add(normalizedOrigin);
                }
            }
            set = kotlin.collections.CollectionsKt.toSet(normalized);
        } else {
            set = kotlin.collections.SetsKt.emptySet();
        }
        this.origins = set;
    }

    /** Whether the view may show uri (its start URL, a navigation): the same test as isAllowed. */
    public final boolean allowsUrl(Uri uri) {
        return isAllowed(uri);
    }

    public final boolean isOriginAllowed(Uri uri) {
        String origin = ConfigParser.originOf(uri != null ? uri.toString() : null);
        return origin != null && this.origins.contains(origin);
    }

    public final boolean isAllowed(Uri uri) {
        // Relaxed mode also admits any https URI with a parseable origin. uri.toString is reached
        // only after the scheme matched, so a null uri just returns false.
        return isOriginAllowed(uri) || (this.relaxed && Intrinsics.areEqual(uri != null ? uri.getScheme() : null, "https") && ConfigParser.originOf(uri.toString()) != null);
    }

    public final boolean isTrustedUri(Uri uri) {
        if (uri != null && ConfigParser.originOf(uri.toString()) != null) {
            // Any https URI with an origin is trusted. Other schemes, such as http, are trusted
            // only when testHttp is set and the origin is listed.
            return Intrinsics.areEqual(uri.getScheme(), "https") || (this.testHttp && isOriginAllowed(uri));
        }
        return false;
    }
}
