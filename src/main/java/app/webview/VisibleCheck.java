/*
 * Decides, each time it is invoked, whether a mini app page is still the same allowed and visible
 * document, and returns Boolean.TRUE or Boolean.FALSE.
 */
package app.webview;

import android.net.Uri;
import android.webkit.WebView;

import app.config.ConfigParser;

import kotlin.jvm.functions.Function0;

public final class VisibleCheck implements Function0 {
    public final int viewId;
    public final String expectedUrl;
    public final WebView webView;
    public final MiniAppWebView view;

    public VisibleCheck(MiniAppWebView miniAppWebView, WebView webView, int viewId, String expectedUrl) {
        this.view = miniAppWebView;
        this.webView = webView;
        this.viewId = viewId;
        this.expectedUrl = expectedUrl;
    }

    @Override
    public Object invoke() {
        MiniAppWebView miniAppWebView = this.view;
        // Returns false unless groupFileChooser is on, the WebView is navigable, viewId still
        // equals the tracker's current document id, and expectedUrl equals the origin of the
        // current URL. Only then must the origin be allowed by the config and the container be
        // shown with window focus.
        if (!miniAppWebView.groupFileChooser || !miniAppWebView.isNavigable(this.webView) || this.viewId != miniAppWebView.documentIdTracker.documentId || this.expectedUrl == null || !this.expectedUrl.equals(ConfigParser.originOf(this.webView.getUrl()))) {
            return Boolean.FALSE;
        }
        String currentUrl = this.webView.getUrl();
        return Boolean.valueOf(miniAppWebView.config.isOriginAllowed(Uri.parse(currentUrl == null ? "" : currentUrl)) && miniAppWebView.container.isShown() && miniAppWebView.container.hasWindowFocus());
    }
}
