/*
 * Runnable that removes one popup WebView from host.popupViews and destroys it only if it was
 * still in the set. Whichever comes first among the 1500 ms timer (kind 0), GuardedWebViewClient
 * (kind 1) or a popup renderer crash destroys the popup, and the later ones do nothing. Both kinds
 * behave the same, and it is always posted through a main-looper Handler.
 */
package app.webview;

import android.webkit.WebView;

public final class WebViewDestroyer implements Runnable {
    public final int kind;
    public final MiniAppWebView host;
    public final WebView webView;

    public WebViewDestroyer(MiniAppWebView host, WebView webView, int kind) {
        this.kind = kind;
        this.host = host;
        this.webView = webView;
    }

    @Override
    public final void run() {
        WebView webView = this.webView;
        MiniAppWebView host = this.host;
        switch (kind) {
            case 0: {
                if (host.popupViews.remove(webView)) {
                    webView.destroy();
                }
                return;
            }
            default: {
                int mode = WebChromeHandler.DEFAULT_MODE;
                if (host.popupViews.remove(webView)) {
                    webView.destroy();
                }
                return;
            }
        }
    }
}
