/*
 * Settles a wait within five seconds of construction and reports the outcome through callback.
 * checkCompletion tests, in order, whether condition still holds, whether the clock has reached
 * the deadline, and whether readiness reports true. If none of these settles it, a task bound to
 * this instance is handed to listener and nothing is reported yet.
 */
package app.webview;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.recovery.SwitchCallback;
import app.vpn.ActionTask2;

public final class DeadlineResumer {
    public final Function0 condition;
    public final WebViewTask readiness;
    public final SwitchCallback listener;
    public final Function1 callback;
    public final long deadline;
    public boolean completed;

    /**
     * completed is set before callback runs, so callback fires at most once. Example: built at
     * clock 1000, the deadline is 6000; a check at 6000 reports FALSE even if readiness would be
     * true, because the deadline test comes first.
     */
    public final void checkCompletion() {
        if (completed) {
            return;
        }

        boolean conditionValue = (Boolean) condition.invoke();

        if (!conditionValue) {
            completed = true;
            callback.invoke(Boolean.FALSE);
            return;
        }

        long now = ((Number) CaptureFilter.INSTANCE.invoke()).longValue();

        if (now >= deadline) {
            completed = true;
            callback.invoke(Boolean.FALSE);
            return;
        }

        boolean invokeValue = (Boolean) readiness.invoke();

        if (invokeValue) {
            completed = true;
            callback.invoke(Boolean.TRUE);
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
            Function0 condition,
            WebViewTask readiness,
            SwitchCallback listener,
            Function1 callback
    ) {
        CaptureFilter clock = CaptureFilter.INSTANCE;

        this.condition = condition;
        this.readiness = readiness;
        this.listener = listener;
        this.callback = callback;
        // 시작 시점부터 5초 뒤가 마감 시각이다.
        this.deadline = ((Number) clock.invoke()).longValue() + 5000L;
    }

}
