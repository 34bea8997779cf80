/*
 * Builds names for, and deletes, the WebView storage profiles used by mini apps. buildProfileName
 * derives a name under the mini app prefix from the hashed account and scope.
 * deleteProfilesWithPrefix and release remove profiles through the androidx ProfileStore, and both
 * do nothing when the WebView lacks multi-profile support.
 */
package app.webview;

import app.util.StringOutlines;

import androidx.webkit.ProfileStore;
import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

import app.transport.ValueMapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.text.Charsets;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

public final class ProfileNames {
    public static boolean deleteProfilesWithPrefix(String prefix) {
        // Prefixes outside the mini app namespace are refused, so this method never deletes other
        // profiles.
        if (!kotlin.text.StringsKt.startsWith(prefix, "arx-mini-v1-", false) || !WebViewFeature.isFeatureSupported("MULTI_PROFILE")) {
            return false;
        }
        try {
            ProfileStore profileStore = ProfileStore.getInstance();
            ProfileStore boundary = profileStore;
            if (!WebViewFeatureInternal.MULTI_PROFILE.isSupportedByWebView()) {
                throw WebViewFeatureInternal.getUnsupportedOperationException();
            }
            Iterable<String> allProfileNames = boundary.getAllProfileNames();
            // Matches are collected first and deleted afterwards, so the store's name list is not
            // changed while it is walked.
            ArrayList matching = new ArrayList();
            for (Object entry : allProfileNames) {
                String name = (String) entry;
                if (kotlin.text.StringsKt.startsWith(name, prefix, false)) {
                    matching.add(entry);
                }
            }
            Iterator it = matching.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                if (!WebViewFeatureInternal.MULTI_PROFILE.isSupportedByWebView()) {
                    throw WebViewFeatureInternal.getUnsupportedOperationException();
                }
                boundary.deleteProfile(name);
            }
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Deletes the one profile a destroyed view used (each view gets its own, see MiniAppWebView).
     * Does nothing without MULTI_PROFILE; a profile still in use or already gone is left alone.
     */
    public static void release(String profileName) {
        if (!WebViewFeature.isFeatureSupported("MULTI_PROFILE")) {
            return;
        }
        try {
            ProfileStore.getInstance().deleteProfile(profileName);
        } catch (IllegalStateException | IllegalArgumentException e) {
            // In use by a WebView that is not destroyed yet, or never created.
        }
    }

    public static String buildProfileName(String account, String scope) throws NoSuchAlgorithmException {
        String accountHash = sha256Hex(account);
        String suffix;
        // A null scope leaves the suffix empty; otherwise the suffix is the scope digest joined
        // with "-". The name then joins, in order, the prefix, the account digest, "-" and the
        // suffix.
        if (scope == null || (suffix = StringOutlines.join(sha256Hex(scope), "-")) == null) {
            suffix = "";
        }
        return StringOutlines.join("arx-mini-v1-", accountHash, "-", suffix);
    }

    public static final String sha256Hex(String value) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = value.getBytes(Charsets.UTF_8);
        byte[] digest = messageDigest.digest(bytes);
        // Each digest byte is turned into text by ValueMapper(26) and joined with no separator; a
        // limit of -1 means nothing is truncated.
        return kotlin.collections.ArraysKt.joinToString(digest, "", "", "", -1, "...", new ValueMapper(26));
    }
}
