/*
 * Hosts one mini-app WebView as a Flutter platform view, driven by a per-view method channel and
 * reporting back through sendEvent, which stamps each event with the current document id. The
 * constructor only reads the creation map and wires up the channel and the lifecycle tracker.
 * createWebView must run later to validate origins and WebView features, build the WebView in its
 * own profile and load the start URL. applyCreationParams arms a document-start script with an
 * expiry, and resume, pause and updateVisibility turn the state flags into WebView pause or
 * resume. dispose and close both tear down through destroyWebView, whose main work runs once.
 */
package app.webview;

import app.core2.ChannelHandler;
import app.dispatch.DispatchCallback;
import app.document.DocumentTracker;
import app.graphics.NativeSocketState;
import app.recovery.SwitchCallback;

import androidx.webkit.ScriptHandler;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class MiniAppWebView implements PlatformView {
    public static final long[] RETRY_DELAYS_MS = {0L, 50L, 150L, 300L, 600L};

    public final SwitchCallback listener;
    public final OriginPolicy config;
    public final MethodChannel messengerChannel;
    public final FrameLayout container;
    public final ConnectivityManager connectivityManager;
    public final String profileId;
    public final ChannelHandler fileChooserCache;
    /**
     * Only an actual Boolean TRUE under "groupFileChooser" enables this. applyCreationParams
     * recomputes it, so a later map without the key turns it off.
     */
    public boolean groupFileChooser;
    public final Application application;
    public final ActivityLifecycleTracker lifecycleObserver;
    public final DocumentTracker documentIdTracker;
    public final Activity activity;
    public final NativeSocketState documentStartScript;
    public final String localDownloadScript;
    public final LinkedHashSet<WebView> popupViews;
    public final Handler mainHandler;
    /**
     * applyCreationParams posts this on mainHandler for the script's TTL, and
     * cancelDocumentStartScript removes it.
     */
    public final RedrawTask documentStartRunnable;

    /**
     * Handle for the script added to the WebView; cancelDocumentStartScript removes it from the
     * browser and drops it.
     */
    public ScriptHandler scriptHandle;
    public int retryCount;
    public String initialUrl;
    public boolean attached;
    public boolean resumed;
    public boolean navigationBlocked;
    public boolean blockingEnabled;
    public WebView webView;
    /**
     * Set by destroyWebView and never cleared in this class; createWebView, sendEvent, resume and
     * applyCreationParams check it.
     */
    public boolean disposed;

    public MiniAppWebView(Context context, int id, Map map, BinaryMessenger messenger, SwitchCallback listener) throws NoSuchAlgorithmException {
        this.listener = listener;
        config = new OriginPolicy(map);
        groupFileChooser = Boolean.TRUE.equals(map.get("groupFileChooser"));

        Object rawDownloadScript = map.get("localDownloadScript");
        String downloadScript = rawDownloadScript instanceof String ? (String) rawDownloadScript : null;
        // A script that is absent, not a String or over 65536 chars becomes null; a 70000-char
        // value is discarded, not truncated.
        localDownloadScript = downloadScript == null || downloadScript.length() > 65536 ? null : downloadScript;

        connectivityManager = context.getSystemService(ConnectivityManager.class);
        initialUrl = config.url;
        container = new FrameLayout(context);

        /*
         * ContextWrapper 체인을 따라 올라가며 첫 번째 Activity를 찾는다.
         */
        Activity hostActivity = null;
        // The walk stops at the first Activity or at a context that is not a ContextWrapper, so
        // activity stays null when no Activity is in the chain.
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                hostActivity = (Activity) current;
                break;
            }
            current = current instanceof ContextWrapper ? ((ContextWrapper) current).getBaseContext() : null;
        }
        activity = hostActivity;

        Context applicationContext = context.getApplicationContext();
        // When the application context is not an Application, lifecycle callbacks are neither
        // registered here nor unregistered in destroyWebView.
        application = applicationContext instanceof Application ? (Application) applicationContext : null;
        attached = true;
        resumed = true;
        lifecycleObserver = new ActivityLifecycleTracker(this);
        messengerChannel = new MethodChannel(messenger, "arx/mini_app/" + id);
        documentIdTracker = new DocumentTracker(new WebViewTask(this, 0));
        documentStartScript = new NativeSocketState(2);
        mainHandler = new Handler(Looper.getMainLooper());
        documentStartRunnable = new RedrawTask(this, 0);
        popupViews = new LinkedHashSet<>();
        fileChooserCache = new ChannelHandler(new File(context.getCacheDir(), "file_picker"), 18);

        Object rawAccountId = map.get("accountId");
        String accountId = rawAccountId instanceof String ? (String) rawAccountId : null;
        if (accountId == null) {
            accountId = "";
        }
        Object rawBotId = map.get("botId");
        String botId = rawBotId instanceof String ? (String) rawBotId : null;
        if (botId == null) {
            botId = "";
        }
        // A random UUID is appended, so two views for the same account and bot still get distinct
        // profiles; destroyWebView releases the name.
        profileId = ProfileNames.buildProfileName(accountId, botId) + UUID.randomUUID();

        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleObserver);
        }
        messengerChannel.setMethodCallHandler(new DispatchCallback(23, this, context));
    }

    /**
     * Disables file and content URL access and enables Safe Browsing where the feature exists.
     * createWebView applies it before its own settings.
     */
    public static void configureSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setMixedContentMode(1);

        if (WebViewFeature.isFeatureSupported("SAFE_BROWSING_ENABLE")) {
            WebSettingsCompat.setSafeBrowsingEnabled(settings, true);
        }

        // setWebContentsDebuggingEnabled is static and affects every WebView in the process, so
        // all of them follow the host app's application-info flag value 2.
        WebView.setWebContentsDebuggingEnabled(
                (webView.getContext().getApplicationInfo().flags & 2) != 0);
    }

    /**
     * Applies the current state rather than always resuming. With both resumed and attached set it
     * calls onResume; otherwise it pauses media in the page and then the WebView itself. It does
     * nothing after dispose.
     */
    public void resume() {
        if (disposed) {
            return;
        }

        if (resumed && attached) {
            WebView webView = this.webView;

            if (webView != null) {
                webView.onResume();
            }
            return;
        }

        WebView webView = this.webView;

        if (webView != null) {
            // Pauses playing audio and video in the document and, recursively, in iframes; an
            // iframe whose document cannot be read hits the catch and is skipped. Calling the
            // prototype's pause still works on an element whose own pause was replaced.
            webView.evaluateJavascript(
                    "(() => { const pause = (d) => { try { d.querySelectorAll('audio,video').forEach((m) => { if (!m.paused) HTMLMediaElement.prototype.pause.call(m); }); d.querySelectorAll('iframe').forEach((f) => { try { pause(f.contentDocument); } catch (e) {} }); } catch (e) {} }; pause(document); })();",
                    null);
        }

        WebView pausedWebView = this.webView;

        if (pausedWebView != null) {
            pausedWebView.onPause();
        }
    }

    /**
     * Always removes the pending expiry runnable and forgets the script. With removeFromBrowser
     * the script is also removed from the WebView; a RuntimeException there is swallowed so local
     * state is still cleared.
     */
    public void cancelDocumentStartScript(boolean removeFromBrowser) {
        mainHandler.removeCallbacks(documentStartRunnable);

        if (removeFromBrowser) {
            try {
                ScriptHandler handle = scriptHandle;
                if (handle != null) {
                    handle.remove();
                }
            } catch (RuntimeException e) {
                // 무시
            }
        }

        scriptHandle = null;
        documentStartScript.state = null;
        documentStartScript.timestamp = 0L;
    }

    public void destroyWebView() {
        // Script cancellation runs even on a repeated call; everything after the guard runs only
        // once.
        cancelDocumentStartScript(true);

        if (disposed) {
            return;
        }

        disposed = true;

        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleObserver);
        }

        fileChooserCache.cleanUp();
        documentIdTracker.closed = true;
        documentIdTracker.documentId++;
        documentIdTracker.pending = null;
        destroyPopups();

        WebView webView = this.webView;

        if (webView != null) {
            webView.stopLoading();
            container.removeView(webView);
            webView.destroy();
        }

        this.webView = null;
        ProfileNames.release(profileId);
        // listener receives this instance only after the WebView is gone and the profile name has
        // been released.
        listener.dispatch(this);
    }

    public void destroyPopups() {
        // Iterates over a copy and clears the set first, so the set ends empty and one failing
        // popup does not stop the rest from being destroyed.
        List<WebView> snapshot = new ArrayList<>(popupViews);

        popupViews.clear();

        for (WebView webView : snapshot) {
            try {
                webView.destroy();
            } catch (RuntimeException e) {
                // 무시
            }
        }
    }

    @Override
    public void dispose() {
        destroyWebView();
        // Unlike close(), this also detaches the channel handler, so no further Dart calls reach
        // this view.
        messengerChannel.setMethodCallHandler(null);
    }

    public void sendEvent(String name, Map payload) {
        if (disposed) {
            return;
        }

        Integer documentId = documentIdTracker.documentId;
        // The payload is copied because callers pass immutable maps such as
        // Collections.singletonMap. "document" is added last and overrides a same-named key; for
        // example, {reason: unsupported} with documentId 3 becomes {reason: unsupported, document:
        // 3}.
        Map event = new LinkedHashMap(payload);
        event.put("document", documentId);
        messengerChannel.invokeMethod(name, event, null);
    }

    public void injectDocumentStartScript() {
        WebView webView = this.webView;

        if (webView == null) {
            return;
        }

        String script = null;

        // Injects only while the expiry is still ahead of the clock. Example: a 1000 ms TTL armed
        // at clock N stores N + 1000000000; at N + 400000000 the difference is positive and the
        // script is injected, but at N + 1200000000 it is not.
        if (documentStartScript.timestamp - ((Number) ((kotlin.jvm.functions.Function0) documentStartScript.source).invoke()).longValue() > 0L) {
            script = (String) documentStartScript.state;
        }

        // Needs both a stored script and DOCUMENT_START_SCRIPT support; without either, nothing is
        // added and scriptHandle is left as it was.
        if (script == null || !WebViewFeature.isFeatureSupported("DOCUMENT_START_SCRIPT")) {
            return;
        }

        try {
            // The script runs only in frames whose origin is in config.origins. If adding it
            // fails, all script state is cancelled, so later injections find nothing.
            scriptHandle = WebViewCompat.addDocumentStartJavaScript(webView, script, config.origins);
        } catch (RuntimeException e) {
            cancelDocumentStartScript(true);
        }
    }

    public boolean isNavigable(WebView webView) {
        // Callbacks pass in their own WebView. A popup, an old view or any view after dispose
        // returns false, and so does the current one while navigationBlocked is set.
        return isCurrentWebView(webView) && !navigationBlocked;
    }

    public boolean isCurrentWebView(WebView webView) {
        return !disposed && webView == this.webView;
    }

    /** Set by the control channel's "suspend"; cleared by "returnToApp", "reload" and an active "visibility". */
    public boolean suspended;
    /** Whether Dart currently shows the view ("visibility"'s shown). */
    public boolean shown;

    /**
     * Pauses the page for the control channel: clears resumed, so resume() pauses the page's media
     * and the WebView; with pauseNow false only the flag changes and the next resume() acts.
     */
    public void pause(boolean pauseNow) {
        resumed = false;
        if (pauseNow) {
            resume();
        }
    }

    /** Runs after "suspend": popups opened by the suspended page do not outlive it. */
    public void onSuspended() {
        destroyPopups();
    }

    /** The control channel's "close": tears the WebView down as dispose() does, keeping the channel. */
    public void close() {
        destroyWebView();
    }

    /** Resumes the WebView while it is shown and not suspended, otherwise keeps it paused. */
    public void updateVisibility() {
        resumed = shown && !suspended;
        resume();
    }

    @Override
    public View getView() {
        return container;
    }

    public void createWebView(Context context) throws PackageManager.NameNotFoundException {
        // After any failed check below, webView stays null, so a later call repeats all the
        // checks.
        if (disposed || webView != null) {
            return;
        }

        /*
         * 출처 목록은 1~20개여야 하고 시작 URL이 허용되어야 하며, testHttp가 아니면 모든 출처가 https여야 한다.
         */
        String url = config.url;
        Set origins = config.origins;
        boolean configuredOrigins = config.enabled
                && !((Collection) origins).isEmpty()
                && origins.size() <= 20
                && config.allowsUrl(Uri.parse(url));
        if (configuredOrigins) {
            Iterable allowedOrigins = origins;
            boolean allowedValues = true;

            if (!(allowedOrigins instanceof Collection) || !((Collection) allowedOrigins).isEmpty()) {
                for (Object allowedOrigin : allowedOrigins) {
                    if (!((String) allowedOrigin).startsWith("https://")) {
                        if (!config.testHttp) {
                            allowedValues = false;
                        } else {
                            continue;
                        }
                        break;
                    }
                }
            }

            if (!allowedValues) {
                configuredOrigins = false;
            }
        }

        if (!configuredOrigins) {
            // Validation failures surface only as an "error" event with reason "unsupported";
            // nothing is thrown to the caller.
            sendEvent(
                    "error",
                    Collections.singletonMap("reason", "unsupported")
            );
            return;
        }

        boolean multiProfileEnabled = WebViewFeature.isFeatureSupported("MULTI_PROFILE");
        // Profiles and the message listener are both required; lacking either reports
        // "webViewOutdated" before any WebView is created.
        if (!multiProfileEnabled || !WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
            sendEvent(
                    "error",
                    Collections.singletonMap("reason", "webViewOutdated")
            );
            return;
        }

        WebView webView = new WebView(context);
        try {
            String configuredProfileId = profileId;

            if (!WebViewFeatureInternal.MULTI_PROFILE.isSupportedByWebView()) {
                throw WebViewFeatureInternal.getUnsupportedOperationException();
            }

            WebViewCompat
                    .setProfile(webView, configuredProfileId);
        } catch (RuntimeException e) {
            // The new WebView is destroyed before it is stored, so a failed profile assignment
            // leaves no WebView behind.
            webView.destroy();
            sendEvent(
                    "error",
                    Collections.singletonMap("reason", "isolation")
            );
            return;
        }

        this.webView = webView;
        configureSettings(webView);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // Pages cannot open windows by themselves. Because multiple windows are supported, window
        // requests reach the WebChromeHandler instead of loading in this view.
        settings.setSupportMultipleWindows(true);
        settings.setMediaPlaybackRequiresUserGesture(true);

        String versionName = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0)
                .versionName;
        if (versionName == null) {
            // A missing versionName falls back to "1.0", so the user agent ends in "AERX/1.0
            // (android; AVERAGE)".
            versionName = "1.0";
        }

        settings.setUserAgentString(
                "Mozilla/5.0 AppleWebKit/537.36 Mobile Safari/537.36 AERX/"
                        + versionName + " (android; AVERAGE)"
        );

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(webView, false);
        webView.setWebViewClient(new PageEventClient(this));
        webView.setWebChromeClient(new WebChromeHandler(this, 0));
        webView.setDownloadListener(new DownloadReporter(this, webView));
        webView.setOnTouchListener(new TouchGestureListener(this));
        webView.setOnKeyListener(new KeyListener(this));
        // With config.relaxed, the injected "AERXWebView" object accepts messages from any origin;
        // otherwise it accepts only the configured origins, the same set the document-start script
        // is limited to.
        Set inboundObjects = config.relaxed
                ? Collections.singleton("*")
                : config.origins;

        WebViewCompat.addWebMessageListener(
                webView,
                "AERXWebView",
                inboundObjects,
                new DispatchCallback(22, this, webView)
        );

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(-1, -1);

        container.addView(webView, layoutParams);

        // Injecting before loadUrl puts an armed, unexpired script in place for the first
        // document.
        injectDocumentStartScript();

        webView.loadUrl(url);
    }

    public void applyCreationParams(Object creationParams) {
        // A non-Map argument acts like an empty map: it turns groupFileChooser off and leaves no
        // script armed.
        Map params = creationParams instanceof Map
                ? (Map) creationParams
                : null;

        groupFileChooser =
                params != null
                        && Boolean.TRUE.equals(
                        params.get("groupFileChooser")
                );

        // The earlier script and its expiry runnable are cancelled first, even when the view is
        // already disposed.
        cancelDocumentStartScript(true);

        if (disposed) {
            return;
        }

        documentStartScript.state = null;
        documentStartScript.timestamp = 0L;

        long ttlMillis = 0L;

        Object documentStart =
                params == null ? null : params.get("documentStart");

        Map documentStartParams =
                documentStart instanceof Map
                        ? (Map) documentStart
                        : null;

        if (documentStartParams != null) {
            Object rawScript =
                    documentStartParams.get("script");

            String script =
                    rawScript instanceof String
                            ? (String) rawScript
                            : null;

            if (script != null) {
                Object rawTtl =
                        documentStartParams.get("ttlMs");

                Number ttlValue =
                        rawTtl instanceof Number
                                ? (Number) rawTtl
                                : null;

                if (ttlValue != null) {
                    long parsedTtl =
                            ttlValue.longValue();

                    // A script is armed only when it is 1 to 65536 chars and ttlMs is 1 to 150000.
                    // longValue reads ttlMs 2.9 as 2, while ttlMs 0 or 200000 leaves nothing
                    // armed.
                    if (
                            script.length() != 0
                                    && script.length() <= 65536
                                    && 1L <= parsedTtl
                                    && parsedTtl < 150001L
                    ) {
                        ttlMillis = parsedTtl;

                        documentStartScript.state = script;

                        /*
                         * 만료 시각: 밀리초 TTL을 나노초로 바꿔 현재 시계 값에 더한다.
                         */
                        documentStartScript.timestamp =
                                1000000L * parsedTtl
                                        + ((Number) ((kotlin.jvm.functions.Function0) documentStartScript.source).invoke()).longValue();
                    }
                }
            }
        }

        if (ttlMillis <= 0L) {
            return;
        }

        // Example: ttlMs 2000 stores an expiry 2000000000 ns ahead, injects now if a WebView
        // exists, and posts documentStartRunnable to run 2000 ms later.
        injectDocumentStartScript();

        mainHandler.postDelayed(documentStartRunnable, ttlMillis);
    }

}
