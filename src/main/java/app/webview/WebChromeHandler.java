/*
 * Decides how a page's chrome requests are answered. In mode 0, the only new window allowed is a
 * short-lived popup opened by a user gesture while no other popup exists. File choosers must pass
 * several checks before a single picker is started through the host's fileChooserCache, and a
 * refused chooser is answered at once with null. The document id captured at each request ties
 * popups and pickers to the page that asked.
 */
package app.webview;

import app.camera.imaging.ChooserResultCallback;
import app.core2.ChannelHandler;
import app.recovery.SwitchCallback;
import androidx.webkit.WebViewCompat;
import app.config.ConfigParser;
import androidx.webkit.internal.WebViewFeatureInternal;
import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.LinkedHashSet;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * Mode 0 locks the page down: data is a MiniAppWebView; dialogs, permissions and geolocation are
 * refused; popups are caught in throwaway views. Other modes use WebChromeClient defaults.
 */
public final class WebChromeHandler extends WebChromeClient {
    /**
     * Chooses the behaviour of every callback; only 0 is special-cased.
     */
    public final int mode;
    /**
     * Must be a MiniAppWebView when mode is 0, since the mode 0 branches cast it.
     */
    public final Object data;
    /**
     * Fixed at 0.
     */
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    public WebChromeHandler(Object data, int mode) {
        this.mode = mode;
        this.data = data;
    }

    /**
     * Returning false tells WebView no window was created. A popup is made only with a user
     * gesture, navigation not blocked, host not disposed and no other popup tracked, so at most
     * one exists at a time. It also requires message.obj to be a WebViewTransport.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message message) {
        switch (mode) {
            case 0: {
            MiniAppWebView host = (MiniAppWebView) data;
            LinkedHashSet popupViews = host.popupViews;
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(message, "message");
            if (isUserGesture && !host.navigationBlocked && !host.disposed && popupViews.isEmpty()) {
                int generation = host.documentIdTracker.documentId;
                Object obj = message.obj;
                WebView.WebViewTransport transport = null;
                if (obj instanceof WebView.WebViewTransport) {
                    transport = (WebView.WebViewTransport) obj;
                }
                if (transport != null) {
                    WebView popup = new WebView(view.getContext());
                    // The popup is given the host's profileId. Where multi-profile support is
                    // missing, or setProfile throws, the popup is destroyed and the request
                    // refused.
                    try {
                        String str = host.profileId;
                        Uri wrapper = Uri.EMPTY;
                        if (!WebViewFeatureInternal.MULTI_PROFILE.isSupported()) {
                            throw WebViewFeatureInternal.getUnsupportedOperationException();
                        }
                        WebViewCompat.setProfile(popup, str);
                    } catch (RuntimeException e) {
                        popup.destroy();
                        return false;
                    }
                    // The popup only exists to catch its first navigation; it is destroyed shortly after.
                    MiniAppWebView.configureSettings(popup);
                    WebSettings settings = popup.getSettings();
                    // With JavaScript off and network loads blocked, the popup cannot run or fetch
                    // anything. Its GuardedWebViewClient, which holds the current document id,
                    // turns its first navigation into an event.
                    settings.setJavaScriptEnabled(false);
                    settings.setBlockNetworkLoads(true);
                    popup.setWebViewClient(new GuardedWebViewClient(host, popup, generation));
                    popupViews.add(popup);
                    // The popup is destroyed 1500 ms later unless something destroyed it earlier.
                    // It is added to popupViews before the transport is handed over, so the guard
                    // client and the destroyer both find it in the set.
                    new Handler(Looper.getMainLooper()).postDelayed(new WebViewDestroyer(host, popup, 0), 1500L);
                    transport.setWebView(popup);
                    // Delivers the popup to the WebView that asked for the window.
                    message.sendToTarget();
                    return true;
                }
            }
            return false;
        }
            default: return super.onCreateWindow(view, isDialog, isUserGesture, message);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(origin, "origin");
                Intrinsics.checkNotNullParameter(callback, "callback");
                // Denies the origin without retaining the choice, so each later request is asked
                // and denied again.
                callback.invoke(origin, false, false);
            } break;
            default: super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(result, "result");
                // Cancelling and returning true suppresses the dialog; alert returns immediately.
                result.cancel();
            } return true;
            default: return super.onJsAlert(view, url, message, result);
        }
        
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(result, "result");
                // Suppressed the same way; confirm resolves to false in the page.
                result.cancel();
            } return true;
            default: return super.onJsConfirm(view, url, message, result);
        }
        
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(message, "message");
                Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
                Intrinsics.checkNotNullParameter(result, "result");
                // Suppressed the same way; prompt resolves to null in the page.
                result.cancel();
            } return true;
            default: return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        switch (mode) {
            case 0:{
                Intrinsics.checkNotNullParameter(request, "request");
                // Every permission request, of any resource kind, is denied.
                request.deny();
            } break;
            default:super.onPermissionRequest(request);
        }
    }

    /**
     * Returning true in mode 0 takes ownership of the callback. Refusals answer it with null,
     * either directly or through switchCallback; otherwise it is handed to the picker.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback callback, FileChooserParams params) {
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(callback, "callback");
                Intrinsics.checkNotNullParameter(params, "parameters");
                MiniAppWebView host = (MiniAppWebView) data;
                if (!host.groupFileChooser) {
                    callback.onReceiveValue(null);
                } else {
                    if (!host.groupFileChooser) {
                        callback.onReceiveValue(null);
                    } else {
                        int generation = host.documentIdTracker.documentId;
                        // The page's normalized URL at request time, given with the generation to
                        // VisibleCheck.
                        String url = ConfigParser.normalizeUrl(view.getUrl());
                        String[] acceptTypes = params.getAcceptTypes();
                        // At most 64 accept types, none longer than 256 characters.
                        boolean acceptTypesValid = acceptTypes.length <= 64;
                        if (acceptTypesValid) {
                            for (String acceptType : acceptTypes) {
                                if (acceptType.length() > 256) {
                                    acceptTypesValid = false;
                                    break;
                                }
                            }
                        }
                        if (!acceptTypesValid) {
                            callback.onReceiveValue(null);
                        } else {
                            ChannelHandler fileChooserCache = host.fileChooserCache;
                            int chooserMode = params.getMode();
                            boolean captureEnabled = params.isCaptureEnabled();
                            boolean groupEnabled = host.groupFileChooser;
                            VisibleCheck visibleCheck = new VisibleCheck(host, view, generation, url);
                            SwitchCallback switchCallback = new SwitchCallback(callback, 26);
                            FileChooserCallback chooser = new FileChooserCallback(host, generation, view, params, acceptTypes);
                            fileChooserCache.getClass();
                            // A picker starts only if grouping is on, no other chooser is active,
                            // the mode is 0 or 1 (MODE_OPEN or MODE_OPEN_MULTIPLE), capture is off
                            // and visibleCheck reports true. In any other case null goes through
                            // switchCallback.
                            if (groupEnabled && ((ChannelHandler) fileChooserCache.active) == null && chooserMode >= 0 && chooserMode < 2 && !captureEnabled && ((Boolean) visibleCheck.invoke()).booleanValue()) {
                                ChannelHandler channel = new ChannelHandler(17, visibleCheck, switchCallback);
                                // This chooser is marked active before it starts, so a second
                                // request during the pick fails the active check above.
                                fileChooserCache.active = channel;
                                try {
                                    chooser.invoke(new ChooserResultCallback(fileChooserCache, channel, chooserMode));
                                } catch (RuntimeException e) {
                                    // On failure, release() is called only if this attempt still
                                    // holds the slot, so a chooser that replaced it in the
                                    // meantime is left alone.
                                    if (((ChannelHandler) fileChooserCache.active) == channel) {
                                        fileChooserCache.release();
                                    }
                                }
                            } else {
                                switchCallback.dispatch(null);
                            }
                        }
                    }
                }
            } return true;
            default: return super.onShowFileChooser(view, callback, params);
        }
    }
}
