/*
 * Runs one of two jobs against a CaptureSession and reports the outcome through the completer it
 * was given.
 */
package app.dispatch;

public final class DispatchRunnable implements Runnable {
    public final int taskType;
    public final CaptureSession source;
    public final W1.i_2 completer;

    public DispatchRunnable(CaptureSession source, W1.i_2 completer, int taskType) {
        this.taskType = taskType;
        this.source = source;
        this.completer = completer;
    }

    @Override
    public final void run() {
        switch (taskType) {
            // Type 0 submits a session update, then forwards to the completer the future that
            // waits for a result carrying the returned request id.
            case 0: {
                CaptureSession session = source;
                long requestId = session.submitSessionUpdate();
                R.k_2.g(M2.h_2.E(new SessionUpdateWaiter(requestId, session)), completer);
                return;
            }
            // Any other type completes at once with the session's current pendingResult.
            default: {
                Boolean result = source.pendingResult;
                completer.b(result);
                return;
            }
        }
    }
}
