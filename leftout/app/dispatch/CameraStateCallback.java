/*
 * Base callback for capture-node lifecycle events. Subclasses must handle configuration,
 * configuration failure, session updates and capture end, while the ready, active, closed and
 * surface-prepared hooks do nothing by default.
 */
package app.dispatch;

import android.view.Surface;

public abstract class CameraStateCallback {
    public void onReady(CaptureNode session) {
    }

    public void onActive(CaptureNode session) {
    }

    public abstract void onCaptureEnded(CaptureNode session);

    public abstract void onConfigureFailed(CaptureNode session);

    public abstract void onConfigured(CaptureNode session);

    public abstract void onSessionUpdated(CaptureNode session);

    public void onClosed(CaptureNode session) {
    }

    public void onSurfacePrepared(CaptureNode session, Surface surface) {
    }
}
