package app.cancel;

import android.os.CancellationSignal;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Cancellation listeners, by kind.
 * Kind 2: the autofill service's fill request was cancelled by the framework; the flag tells the
 * request not to deliver its response.
 */
public final class CancelListener implements CancellationSignal.OnCancelListener {
    private final Object target;
    private final int kind;

    public CancelListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCancel() {
        if (kind == 2) {
            ((AtomicBoolean) target).set(true);
        }
    }
}
