/*
 * WebViewClient for the throwaway popup views made in WebChromeHandler.onCreateWindow. Every
 * navigation the popup attempts is cancelled and the popup is queued for destruction. Before that,
 * a main-frame URL that ConfigParser.normalizeUrl accepts is reported as an "openExternal" event,
 * but only while the host is live, navigation is not blocked and kind still equals the host's
 * current document id. A renderer crash destroys the popup at once.
 */
package app.webview;

import kotlin.collections.MapsKt;
import app.config.ConfigParser;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Set;

public final class GuardedWebViewClient extends WebViewClient {
    public final MiniAppWebView host;
    public final WebView webView;
    /**
     * Document id captured when the popup was made. Any later page start increments the host's id,
     * so this popup's navigation is then no longer reported.
     */
    public final int kind;

    public GuardedWebViewClient(MiniAppWebView host, WebView webView, int kind) {
        this.host = host;
        this.webView = webView;
        this.kind = kind;
    }

    @Override
    public final boolean onRenderProcessGone(WebView temporary, RenderProcessGoneDetail detail) {
        Intrinsics.checkNotNullParameter(temporary, "temporary");
        Intrinsics.checkNotNullParameter(detail, "detail");
        Set popupViews = host.popupViews;
        WebView webView = this.webView;
        // Destroys the view only if it was still tracked, so the delayed WebViewDestroyer does not
        // destroy it a second time.
        if (popupViews.remove(webView)) {
            webView.destroy();
        }
        // Returning true tells WebView the crash is handled, so the app process is not killed.
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView temporary, WebResourceRequest request) {
        boolean z;
        Intrinsics.checkNotNullParameter(temporary, "temporary");
        Intrinsics.checkNotNullParameter(request, "request");
        MiniAppWebView host = this.host;
        if (!host.disposed && !host.navigationBlocked && this.kind == host.documentIdTracker.documentId) {
            if (request.isForMainFrame()) {
                z = true;
            } else {
                z = false;
            }
            if (z) {
                OriginPolicy policy = host.config;
                Uri url = request.getUrl();
                policy.getClass();
                if (url != null && ConfigParser.normalizeUrl(url.toString()) != null) {
                    host.sendEvent("openExternal", MapsKt.mapOf(new Pair("url", request.getUrl().toString())));
                }
            }
        }
        // Destruction is posted to the main looper, so it happens after this callback returns.
        // Returning true cancels the navigation whether or not it was reported.
        new Handler(Looper.getMainLooper()).post(new WebViewDestroyer(host, this.webView, 1));
        return true;
    }
}
