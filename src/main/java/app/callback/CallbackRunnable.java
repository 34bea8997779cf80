package app.callback;

import io.flutter.plugin.common.MethodChannel;

/**
 * A main-thread hand-off posted by a background job. Kind 5 answers a method call with success
 * and the job's value (null allowed).
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final MethodChannel.Result result;
    public final Object value;

    public CallbackRunnable(int kind, MethodChannel.Result result, Object value) {
        this.kind = kind;
        this.result = result;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
            default:
                result.success(value);
                break;
        }
    }
}
