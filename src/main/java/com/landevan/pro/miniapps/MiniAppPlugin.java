/*
 * Registers the "arx/mini_app" platform view factory, a haptics channel and a profiles method
 * channel for each engine. ownedViews tracks the views of this engine. The static weak allViews
 * set holds views across all engines, so clearing a scope reaches every engine. findFocusedView
 * scans this engine's views in insertion order. A clearAccount or clearBot call destroys every
 * view whose profile id starts with the scope, then deletes the stored profiles under that prefix.
 * Engine detach unregisters the handlers and destroys every owned view.
 */
package com.landevan.pro.miniapps;

import app.vpnprofile.DispatchTask;

import kotlin.collections.CollectionsKt;

import android.view.View;

import app.webview.HapticsChannel;
import app.webview.MiniAppViewFactory;
import app.webview.MiniAppWebView;
import app.webview.ProfileNames;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.WeakHashMap;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MiniAppPlugin implements FlutterPlugin {

    public static final ProfileNames Companion = new ProfileNames();

    private static final String PREFIX = "arx-mini-v1-";

    private MethodChannel channel;

    private HapticsChannel haptics;

    /**
     * The LinkedHashSet keeps insertion order, so findFocusedView returns the earliest added view
     * that qualifies.
     */
    public final Set<MiniAppWebView> ownedViews = new LinkedHashSet<>();

    /**
     * Backed by a WeakHashMap, so a view leaves this set once nothing else holds it strongly; the
     * set is not synchronized.
     */
    public static final Set<MiniAppWebView> allViews = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        ((io.flutter.plugin.platform.PlatformViewRegistry) binding.getPlatformViewRegistry()).registerViewFactory("arx/mini_app", new MiniAppViewFactory(binding, this));
        this.haptics = new HapticsChannel(binding.getApplicationContext(), binding.getBinaryMessenger(), new DispatchTask(this, 23));
        MethodChannel profiles = new MethodChannel(binding.getBinaryMessenger(), "arx/mini_apps/profiles");
        profiles.setMethodCallHandler(new MiniAppProfilesHandler(11));
        this.channel = profiles;
    }

    // Returns the first owned view that is shown and has window focus.
    private static final View findFocusedView(MiniAppPlugin plugin) {
        Iterator iterator = CollectionsKt.asSequence((Iterable) plugin.ownedViews).iterator();
        while (iterator.hasNext()) {
            View view = MiniAppPlugin.viewOf((MiniAppWebView) iterator.next());
            // isShown needs the view and every ancestor to be visible and attached; hasWindowFocus
            // needs its window to hold input focus.
            if (view.isShown() && view.hasWindowFocus()) {
                return view;
            }
        }

        // Null when the set is empty or no view is both shown and focused.
        return null;
    }

    private static final View viewOf(MiniAppWebView it) {
        return it.container;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        HapticsChannel haptics = this.haptics;
        if (haptics != null) {
            haptics.channel.setMethodCallHandler(null);
        }
        this.haptics = null;
        // Loops over a list copy, so the loop does not depend on whether destroyWebView changes
        // ownedViews.
        for (Object view : CollectionsKt.toList((Iterable) this.ownedViews)) {
            ((MiniAppWebView) view).destroyWebView();
        }
        this.ownedViews.clear();
        MethodChannel channel = this.channel;
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        this.channel = null;
    }

    private static final void handleMethodCall$clearScope(MethodCall call, MethodChannel.Result result) throws NoSuchAlgorithmException {
        String method = call.method;
        // Only these two method names are handled; any other gets notImplemented.
        if (!"clearAccount".equals(method) && !"clearBot".equals(method)) {
            result.notImplemented();

            return;
        }

        String accountId = (String) call.argument("accountId");
        String botId = (String) call.argument("botId");
        // accountId must be non-empty. clearBot also needs a non-empty botId, while clearAccount
        // ignores botId. For example, clearBot with accountId "a" and botId "" falls through to
        // INVALID_PARAMS.
        if (accountId != null && accountId.length() != 0) {
            if (!"clearBot".equals(method) || botId != null && botId.length() != 0) {
                // clearAccount passes null in place of the bot id when building the scope.
                String scopeBotId = "clearBot".equals(method) ? botId : null;
                String scope = ProfileNames.buildProfileName(accountId, scopeBotId);
                // Collect first so destroying a view does not disturb the iteration.
                ArrayList<MiniAppWebView> viewsToDestroy = new ArrayList<>();
                for (MiniAppWebView element : allViews) {
                    // Case-sensitive prefix match, with ignoreCase false, over views from all
                    // engines, not just this one.
                    if (kotlin.text.StringsKt.startsWith(element.profileId, scope, false)) {
                        viewsToDestroy.add(element);
                    }
                }
                for (MiniAppWebView view : viewsToDestroy) {
                    view.destroyWebView();
                }

                // A NoSuchAlgorithmException is not caught here; it leaves through the declared
                // throws and no result is sent.
                result.success(ProfileNames.deleteProfilesWithPrefix(scope));

                return;
            }
        }

        // Reached when accountId is null or empty, or when clearBot has no botId.
        result.error("INVALID_PARAMS", "Missing Mini App scope", null);
    }

    public static void handleMethodCall(MethodCall call, MethodChannel.Result result) throws NoSuchAlgorithmException {
        MiniAppPlugin.handleMethodCall$clearScope(call, result);
    }

    /** The focused mini-app view of this engine, as the haptics check asks for it (DispatchTask kind 23). */
    public static View currentView(MiniAppPlugin plugin) {
        return MiniAppPlugin.findFocusedView(plugin);
    }

    /**
     * Same lookup as currentView; null when no owned view is focused.
     */
    public static View getFocusedView(MiniAppPlugin plugin) {
        return MiniAppPlugin.findFocusedView(plugin);
    }
}
