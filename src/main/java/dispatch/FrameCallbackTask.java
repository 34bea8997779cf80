package dispatch;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.disguise.DisguiseManager;

/**
 * Merged frame callback; the constructor's kind picks its body.
 * Kind 7: posted on the disguise overlay when Dart reports a drawn frame (calculator_mode
 * frameReady); on the next animation frame it lifts the overlay, but only if that overlay is
 * still the manager's and the generation Dart drew for is still the shown one.
 */
public final class FrameCallbackTask implements Runnable {
    public final Object target;
    public final int generation;
    public final Object view;
    public final int kind;

    public FrameCallbackTask(Object target, int generation, Object view, int kind) {
        this.target = target;
        this.generation = generation;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        DisguiseManager manager = (DisguiseManager) target;
        View overlay = (View) view;
        if (manager.overlay != overlay || !manager.isShownFor(generation)) {
            return;
        }
        ViewParent parent = overlay.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(overlay);
        }
        manager.overlay = null;
    }
}
