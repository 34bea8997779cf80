/*
 * Main WebViewClient of a MiniAppWebView, turning page loads, errors and navigations into host
 * events. Callbacks act only on the host's live WebView (isNavigable or isCurrentWebView), so late
 * callbacks from a replaced view are ignored. Page starts reset per-document state and increment
 * the document id that popups and file choosers compare against. Error callbacks report only
 * main-frame failures whose URL, without fragment, matches host.initialUrl. Navigation is limited
 * to what host.config allows, with tel, mailto and one fixed https host turned into events
 * instead.
 */
package app.webview;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import app.vpnprofile.DispatchTask;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import app.dispatch.TaskDispatcher;
import kotlin.text.StringsKt;
import app.document.DocumentTracker;

import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

public final class PageEventClient extends WebViewClient {
    public final MiniAppWebView host;

    public PageEventClient(MiniAppWebView host) {
        this.host = host;
    }

    /**
     * Runs only while url is still the view's current URL, so a finish for a page already replaced
     * is ignored. The optional localDownloadScript is injected before "loaded" is sent.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MiniAppWebView host = this.host;
        if (host.isNavigable(view) && url.equals(view.getUrl())) {
            String script = host.localDownloadScript;
            if (script != null) {
                view.evaluateJavascript(script, null);
            }
            host.sendEvent("loaded", MapsKt.mapOf(new Pair("url", url)));
        }
    }

    /**
     * Starts a new document. It releases any open file chooser, records url as initialUrl for
     * later error matching, increments documentId so popups and choosers tied to the old id stop
     * acting, and clears pending. A URL the config rejects is stopped at once and reported as a
     * "network" error instead of "loading".
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MiniAppWebView host = this.host;
        if (host.isCurrentWebView(view)) {
            host.fileChooserCache.release();
            host.initialUrl = url;
            DocumentTracker tracker = host.documentIdTracker;
            tracker.documentId++;
            tracker.pending = null;
            if (host.config.isAllowed(Uri.parse(url))) {
                host.sendEvent("loading", MapsKt.mapOf(new Pair("url", url)));
            } else {
                view.stopLoading();
                host.sendEvent("error", MapsKt.mapOf(new Pair("reason", "network")));
            }
        }
    }

    /**
     * Maps a failure to one reason. -11 (ERROR_FAILED_SSL_HANDSHAKE) gives "tls". Otherwise, no
     * active network, or a network without NET_CAPABILITY_INTERNET (12), gives "offline". After
     * that, -8 (ERROR_TIMEOUT) gives "timeout" and anything else gives "network". Subframe errors
     * and errors for other URLs send nothing.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        MiniAppWebView host = this.host;
        if (host.isNavigable(view)) {
            int errorCode = error.getErrorCode();
            boolean forMainFrame = request.isForMainFrame();
            String requestUrl = request.getUrl().toString();
            String initialUrl = host.initialUrl;
            Object reason = null;
            if (forMainFrame) {
                // Only errors of the current page, ignoring the fragment, are reported.
                boolean equals = false;
                if (requestUrl != null) {
                    String requestBase = StringsKt.substringBefore(requestUrl, '#', requestUrl);
                    if (requestBase.length() <= 0) {
                        requestBase = null;
                    }
                    if (requestBase != null && initialUrl != null) {
                        String trimmed = StringsKt.substringBefore(initialUrl, '#', initialUrl);
                        if (trimmed.length() <= 0) {
                            trimmed = null;
                        }
                        if (trimmed != null) {
                            equals = requestBase.equals(trimmed);
                        }
                    }
                }
                if (equals) {
                    if (errorCode == -11) {
                        reason = "tls";
                    } else {
                        ConnectivityManager connectivity = host.connectivityManager;
                        if (connectivity != null) {
                            // A RuntimeException from ConnectivityManager, a null manager or null
                            // capabilities leaves reason null. The error then falls through to
                            // "timeout" or "network" rather than "offline".
                            try {
                                Network activeNetwork = connectivity.getActiveNetwork();
                                if (activeNetwork == null) {
                                    reason = Boolean.FALSE;
                                } else {
                                    NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(activeNetwork);
                                    if (networkCapabilities != null) {
                                        // A true result (internet capability present) is not a
                                        // reason by itself; below it is replaced by "timeout" or
                                        // "network".
                                        reason = networkCapabilities.hasCapability(12);
                                    }
                                }
                            } catch (RuntimeException e) {
                            }
                        }
                        if (Intrinsics.areEqual(reason, Boolean.FALSE)) {
                            reason = "offline";
                        } else if (errorCode == -8) {
                            reason = "timeout";
                        } else {
                            reason = "network";
                        }
                    }
                }
            }
            if (reason != null) {
                host.sendEvent("error", MapsKt.mapOf(new Pair("reason", reason)));
            }
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(realm, "realm");
        // Every HTTP authentication challenge is cancelled, and no credentials are ever supplied.
        handler.cancel();
    }

    /**
     * Reports "http" only for a main-frame response with status 400 or above whose URL, without
     * fragment, matches initialUrl in the same way as in onReceivedError.
     */
    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(response, "response");
        MiniAppWebView host = this.host;
        if (host.isNavigable(view) && request.isForMainFrame()) {
            String domain = request.getUrl().toString();
            String initialUrl = host.initialUrl;
            boolean equals = false;
            if (domain != null) {
                String requestUrl = StringsKt.substringBefore(domain, '#', domain);
                if (requestUrl.length() <= 0) {
                    requestUrl = null;
                }
                if (requestUrl != null && initialUrl != null) {
                    String trimmed = StringsKt.substringBefore(initialUrl, '#', initialUrl);
                    if (trimmed.length() <= 0) {
                        trimmed = null;
                    }
                    if (trimmed != null) {
                        equals = requestUrl.equals(trimmed);
                    }
                }
            }
            if (equals) {
                if (response.getStatusCode() >= 400) {
                    host.sendEvent("error", MapsKt.mapOf(new Pair("reason", "http")));
                }
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(error, "error");
        // Cancelled first, for every view, so the load never proceeds past a certificate error.
        // The "tls" event is sent only when the failing URL matches the current page.
        handler.cancel();
        MiniAppWebView host = this.host;
        if (host.isNavigable(view)) {
            String url = error.getUrl();
            String initialUrl = host.initialUrl;
            boolean equals = false;
            if (url != null) {
                String errorUrl = StringsKt.substringBefore(url, '#', url);
                if (errorUrl.length() <= 0) {
                    errorUrl = null;
                }
                if (errorUrl != null && initialUrl != null) {
                    String trimmed = StringsKt.substringBefore(initialUrl, '#', initialUrl);
                    if (trimmed.length() <= 0) {
                        trimmed = null;
                    }
                    if (trimmed != null) {
                        equals = errorUrl.equals(trimmed);
                    }
                }
            }
            if (equals) {
                host.sendEvent("error", MapsKt.mapOf(new Pair("reason", "tls")));
            }
        }
    }

    /**
     * Only the current WebView is torn down. host.webView is cleared and initialUrl falls back to
     * config.url, then the cleanups run in this order: WebViewTask 2 resets document state,
     * WebViewTask 3 destroys popups, then the TaskDispatcher and DispatchTask steps, and finally
     * WebViewTask 4 sends a "renderer" error. Returns true for any view, so the crash never kills
     * the app.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(detail, "detail");
        MiniAppWebView host = this.host;
        if (host.isCurrentWebView(view)) {
            WebViewTask resetTask = new WebViewTask(host, 2);
            WebViewTask popupsTask = new WebViewTask(host, 3);
            TaskDispatcher disposeTask = new TaskDispatcher(22, host, view);
            DispatchTask dispatchTask = new DispatchTask(view, 24);
            WebViewTask eventTask = new WebViewTask(host, 4);
            host.webView = null;
            host.initialUrl = host.config.url;
            // Each cleanup step runs even if an earlier one fails.
            for (Function0 supplier : (List<Function0>) CollectionsKt.listOf(new Function0[]{resetTask, popupsTask, disposeTask, dispatchTask, eventTask})) {
                try {
                    supplier.invoke();
                } catch (RuntimeException e) {
                }
            }
        }
        return true;
    }

    /**
     * Returning true cancels a load. A view that is not navigable has every load cancelled.
     * Subframes and ordinary main-frame URLs load only if host.config allows them.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        MiniAppWebView host = this.host;
        if (!host.isNavigable(view)) {
            return true;
        }
        Uri url = request.getUrl();
        if (!request.isForMainFrame()) {
            return !host.config.isAllowed(url);
        } else if (Intrinsics.areEqual(url.getScheme(), "https") && Intrinsics.areEqual(url.getHost(), "www.vendor.example")) {
            if (request.hasGesture()) {
                host.sendEvent("aerxLink", MapsKt.mapOf(new Pair("url", url.toString())));
            }
            return true;
        } else if (CollectionsKt.contains((Iterable) ArraysKt.asList(new String[]{"tel", "mailto"}), url.getScheme())) {
            if (request.hasGesture()) {
                host.sendEvent("confirmExternal", MapsKt.mapOf(new Pair("url", url.toString())));
            }
            return true;
        } else {
            return !host.config.isAllowed(url);
        }
    }
}
