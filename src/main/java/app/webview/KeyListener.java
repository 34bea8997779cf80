/*
 * Sends Flutter a gesture event for each key event whose action is 1, without consuming the event.
 */
package app.webview;

import android.view.KeyEvent;
import android.view.View;

public final class KeyListener implements View.OnKeyListener {
    public final MiniAppWebView view;

    public KeyListener(MiniAppWebView miniAppWebView) {
        this.view = miniAppWebView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == 1) {
            this.view.sendEvent("gesture", kotlin.collections.MapsKt.emptyMap());
        }
        // Returning false leaves the key to the view's own handling.
        return false;
    }
}
