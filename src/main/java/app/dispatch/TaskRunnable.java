package app.dispatch;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Merged three-value task; kind selects the body. Kind 4 is the VPN consent timeout: unless the
 * consent result came first (first, the shared AtomicBoolean), it runs the timeout step (second,
 * which logs the unanswered dialog) and answers the consent continuation (third) with false.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                if (((AtomicBoolean) this.first).compareAndSet(false, true)) {
                    ((Function0) this.second).invoke();
                    ((Function1) this.third).invoke(Boolean.FALSE);
                }
                return;
            default:
                throw new IllegalStateException("no TaskRunnable kind " + this.kind);
        }
    }
}
