/*
 * Creates the mini app WebView platform views for Flutter. Each create first gathers the profile
 * names of all open views in MiniAppPlugin.allViews. Where WebView supports multiple profiles, it
 * deletes every stored mini app profile not among them. It then normalizes the creation arguments,
 * builds a MiniAppWebView and records it in both the plugin's own list and the shared allViews
 * list, so the next create treats its profile as in use.
 */
package app.webview;

import android.content.Context;

import androidx.webkit.ProfileStore;
import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

import app.recovery.SwitchCallback;

import com.landevan.pro.miniapps.MiniAppPlugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface;

public final class MiniAppViewFactory extends PlatformViewFactory {
    public final MiniAppPlugin plugin;
    public final FlutterPlugin.FlutterPluginBinding registry;

    public MiniAppViewFactory(FlutterPlugin.FlutterPluginBinding binding, MiniAppPlugin miniAppPlugin) {
        super(StandardMessageCodec.INSTANCE);
        this.registry = binding;
        this.plugin = miniAppPlugin;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Pruning runs before the new view is registered, so only profiles of views already in
        // allViews are kept.
        Iterable iterable = MiniAppPlugin.allViews;
        ArrayList profileIds = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (MiniAppWebView miniAppWebView : (Iterable<MiniAppWebView>) iterable) {
            profileIds.add(miniAppWebView.profileId);
        }
        final Set activeProfiles = kotlin.collections.CollectionsKt.toSet(profileIds);
        // Remove mini app profiles that no open view uses anymore.
        if (WebViewFeature.isFeatureSupported("MULTI_PROFILE")) {
            ProfileStore profileStore = ProfileStore.getInstance();
            // Throws UnsupportedOperationException if the feature check passed but the installed
            // WebView lacks multi-profile support.
            if (!WebViewFeatureInternal.MULTI_PROFILE.isSupportedByWebView()) {
                throw WebViewFeatureInternal.getUnsupportedOperationException();
            }
            Iterable<String> allProfileNames = profileStore.getAllProfileNames();
            ArrayList staleProfiles = new ArrayList();
            for (Object entry : allProfileNames) {
                String name = (String) entry;
                if (kotlin.text.StringsKt.startsWith(name, "arx-mini-v1-", false) && !activeProfiles.contains(name)) {
                    staleProfiles.add(entry);
                }
            }
            Iterator it = staleProfiles.iterator();
            while (it.hasNext()) {
                String name = (String) it.next();
                // A full name passed as prefix deletes that profile and any profile whose name
                // starts with it. A failed deletion only makes the call return false, and that
                // value is ignored here.
                ProfileNames.deleteProfilesWithPrefix(name);
            }
        }
        // Non-map creation arguments become an empty map, so MiniAppWebView always receives a map.
        if (!(args instanceof Map)) {
            args = null;
        }
        if (args == null) {
            args = kotlin.collections.MapsKt.emptyMap();
        }
        BinaryMessenger messenger = this.registry.getBinaryMessenger();
        MiniAppPlugin miniAppPlugin = this.plugin;
        MiniAppWebView miniAppWebView = newView(context, viewId, (Map) args, messenger, new SwitchCallback(miniAppPlugin, 25));
        // Adding the view to both lists lets the plugin track its own views and lets the next
        // create see this profile as in use.
        miniAppPlugin.ownedViews.add(miniAppWebView);
        MiniAppPlugin.allViews.add(miniAppWebView);
        return miniAppWebView;
    }

    /** The view's profile name hashes with SHA-256, which every Android runtime has; its absence is a broken platform. */
    private static MiniAppWebView newView(Context context, int viewId, Map args, BinaryMessenger messenger, SwitchCallback listener) {
        try {
            return new MiniAppWebView(context, viewId, args, messenger, listener);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
