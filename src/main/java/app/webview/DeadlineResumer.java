package app.webview;

import app.bridge.CompletionCallback;
import app.recovery.SwitchCallback;
import app.state.ActiveCheck;
import app.vpn.ActionTask2;

/**
 * Completes the callback exactly once. It answers false when the condition fails or the deadline
 * is reached, and true when ready. Otherwise it queues another check through the listener.
 */
public final class DeadlineResumer {
    public final ActiveCheck condition;
    public final WebViewTask readiness;
    public final SwitchCallback listener;
    public final CompletionCallback callback;
    public final long deadline;
    public boolean completed;

    public final void checkCompletion() {
        if (completed) {
            return;
        }

        // The condition is checked first, so a false condition wins even when readiness is true.
        boolean conditionValue = (Boolean) condition.a();

        if (!conditionValue) {
            completed = true;
            callback.complete(Boolean.FALSE);
            return;
        }

        long now = ((Number) CaptureFilter.INSTANCE.a()).longValue();

        // Reaching the deadline exactly counts as timed out.
        if (now >= deadline) {
            completed = true;
            callback.complete(Boolean.FALSE);
            return;
        }

        boolean invokeValue = (Boolean) readiness.a();

        if (invokeValue) {
            completed = true;
            callback.complete(Boolean.TRUE);
            return;
        }

        ActionTask2 task =
                new ActionTask2(
                        0,
                        this,
                        DeadlineResumer.class,
                        "resume",
                        "resume()V",
                        0,
                        0,
                        6
                );

        listener.dispatch(task);
    }

    public DeadlineResumer(
            ActiveCheck condition,
            WebViewTask readiness,
            SwitchCallback listener,
            CompletionCallback callback
    ) {
        CaptureFilter clock = CaptureFilter.INSTANCE;

        this.condition = condition;
        this.readiness = readiness;
        this.listener = listener;
        this.callback = callback;
        // 시작 시점부터 5초 뒤가 마감 시각이다.
        this.deadline = ((Number) clock.a()).longValue() + 5000L;
    }

}
