/*
 * Runnable with two behaviours chosen by kind. Kind 0 calls host.cancelDocumentStartScript(true).
 * Any other kind invalidates the host's WebView so it is redrawn, skipping a disposed host or a
 * missing view. ActivityLifecycleTracker posts kind 1 after a resume.
 */
package app.webview;

import android.view.View;

public final class RedrawTask implements Runnable {
    public final MiniAppWebView host;
    public final int kind;

    public RedrawTask(MiniAppWebView host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                host.cancelDocumentStartScript(true);
                return;
            }
            default: {
                MiniAppWebView host = this.host;
                if (!host.disposed) {
                    View webView = host.webView;
                    if (webView != null) {
                        webView.invalidate();
                    }
                }
                return;
            }
        }
    }
}
