/*
 * Sends a "gesture" event with an empty map each time a touch ends (ACTION_UP, value 1). It
 * returns false, so the touch is never consumed and the view still handles it.
 */
package app.webview;

import kotlin.collections.MapsKt;

import android.view.MotionEvent;
import android.view.View;

public final class TouchGestureListener implements View.OnTouchListener {
    public final MiniAppWebView host;

    public TouchGestureListener(MiniAppWebView host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == 1) {
            this.host.sendEvent("gesture", MapsKt.emptyMap());
        }
        return false;
    }
}
