package app.callbacks;

import io.flutter.plugin.common.MethodChannel;

/**
 * Merged main-thread callback task; kind selects the body.
 * Kind 8: the clipboard image read (app.messaging.TaskRunnable kind 9) failed; the pending Dart
 * result gets the error, posted here so that it is answered on the main thread like the success
 * path. The failure carries no message, as the reader passes only the result.
 */
public final class CallbackTask implements Runnable {
    public final int kind;
    public final Object target;

    public CallbackTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8:
                ((MethodChannel.Result) this.target).error("read_failed", null, null);
                return;
            default:
                throw new IllegalStateException("no CallbackTask kind " + this.kind);
        }
    }
}
