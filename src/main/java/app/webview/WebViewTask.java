/*
 * Kotlin function object whose kind picks one MiniAppWebView task. Kind 0 returns the current
 * WebView URL passed through ConfigParser.normalizeUrl, and kind 1 returns whether the container
 * is shown and has window focus. Kind 2 resets document state, kind 3 destroys popups, and any
 * other kind sends a "renderer" error event; these all return Unit. PageEventClient runs kinds 2
 * to 4 after a renderer crash.
 */
package app.webview;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import app.config.ConfigParser;
import app.document.DocumentTracker;

import android.webkit.WebView;

import java.util.Map;

public final class WebViewTask implements Function0 {
    public final MiniAppWebView host;
    public final int kind;

    public WebViewTask(MiniAppWebView host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                WebView webView = host.webView;
                return ConfigParser.normalizeUrl(webView != null ? webView.getUrl() : null);
            }
            case 1:
                return host.container.isShown() && host.container.hasWindowFocus();
            case 2: {
                // Same reset as a page start: any open chooser is released, documentId is
                // incremented so stale popups and choosers stop acting, and pending is cleared.
                // cancelDocumentStartScript(false) then runs last.
                host.fileChooserCache.release();
                DocumentTracker tracker = host.documentIdTracker;
                tracker.documentId++;
                tracker.pending = null;
                host.cancelDocumentStartScript(false);
                break;
            }
            case 3:
                host.destroyPopups();
                break;
            default: {
                Map map = MapsKt.mapOf(new Pair("reason", "renderer"));
                host.sendEvent("error", map);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
