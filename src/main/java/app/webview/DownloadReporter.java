/*
 * Handles a WebView download by sending the host a "download" event with its URL. Unless
 * navigation is blocked, it then sends a "loaded" event with the WebView's current page URL. No
 * file is fetched here, and the other download details are ignored.
 */
package app.webview;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import android.webkit.DownloadListener;
import android.webkit.WebView;

import java.util.Map;

public final class DownloadReporter implements DownloadListener {
    public final MiniAppWebView host;
    public final WebView webView;

    public DownloadReporter(MiniAppWebView host, WebView webView) {
        this.host = host;
        this.webView = webView;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Map map = MapsKt.mapOf(new Pair("url", url));
        MiniAppWebView host = this.host;
        host.sendEvent("download", map);
        if (!host.navigationBlocked) {
            String pageUrl = this.webView.getUrl();
            host.sendEvent("loaded", MapsKt.mapOf(new Pair("url", pageUrl)));
        }
    }
}
