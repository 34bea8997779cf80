package f;

import kotlin.jvm.functions.Function0;

/**
 * Runnable over a Kotlin function (R8's merged lambda class); kind 21 runs the wrapped
 * {@link Function0}, e.g. the delayed private-clipboard clear posted on the main handler.
 */
public final class n implements Runnable {
    public final Object target;
    public final int kind;

    public n(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11:
                // NexoPushHoldService's debounced release of its hold windows.
                ((com.landevan.pro.nexo.NexoPushHoldService) target).releaseExpired();
                return;
            default:
                ((Function0) target).invoke();
        }
    }
}
