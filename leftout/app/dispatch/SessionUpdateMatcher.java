/*
 * Acts as a capture filter that completes its completer with null once a capture result matches
 * its session-update sequence id.
 */
package app.dispatch;

import android.hardware.camera2.TotalCaptureResult;

public final class SessionUpdateMatcher implements CaptureFilter {
    public final long sequenceId;
    public final W1.i_2 completer;

    public SessionUpdateMatcher(long sequenceId, W1.i_2 valueCompleter) {
        this.sequenceId = sequenceId;
        this.completer = valueCompleter;
    }

    @Override
    public final boolean onCaptureResult(TotalCaptureResult result) {
        if (CaptureSession.matchesSessionUpdate(result, sequenceId)) {
            completer.b(null);
            // The boolean tells the caller whether this result matched.
            return true;
        }
        return false;
    }
}
