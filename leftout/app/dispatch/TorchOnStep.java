/*
 * Supplies the steps of a torch capture sequence for a TorchCaptureTask. As an R.a_2 transform,
 * type 1 waits on the capture control only when the task uses the torch and otherwise returns a
 * preset future. Every other type waits for a capture result, bounded by the task's timeout. As a
 * W1.j_2 it turns the torch on through the session's torch control and labels the future TorchOn.
 */
package app.dispatch;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class TorchOnStep implements W1.j_2, R.a_2 {
    public final int taskType;
    public final TorchCaptureTask owner;

    public TorchOnStep(TorchCaptureTask owner, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public X7.x_2 apply(Object unused) {
        switch (taskType) {
            case 1: {
                TorchCaptureTask manager = owner;
                X7.x_2 future;
                if (manager.useTorch) {
                    CaptureControl control = manager.session.captureControl;
                    future = M2.h_2.E(new CaptureControlResolver(control, 1));
                } else {
                    // Without the torch there is nothing to wait for, so the preset R.m_2.w future
                    // is returned.
                    future = R.m_2.w;
                }
                return future;
            }
            default: {
                long timeout = TorchCaptureTask.TIMEOUT_NANOS;
                TorchCaptureTask manager = owner;
                ScheduledExecutorService scheduledExecutorService = manager.scheduler;
                CaptureSession cameraController = manager.session;
                Account account = new Account(7);
                TimeUnit nanoseconds = TimeUnit.NANOSECONDS;
                // R.f_2 takes milliseconds. A timeout of 2,000,000,000 ns becomes 2000 ms.
                long timeoutInMillis = nanoseconds.toMillis(timeout);
                CaptureResultFilter listener = new CaptureResultFilter(account);
                // The listener is registered before the timeout future is built. CaptureTask type
                // 4 is attached to the listener's future and runs on the session executor when
                // that future completes.
                cameraController.addCaptureResultListener(listener);
                CaptureTask apply = new CaptureTask(4, cameraController, listener);
                Q.g_2 mainThreadExecutor = cameraController.executor;
                W1.l_2 synchronousCaptureCallbacks = listener.future;
                synchronousCaptureCallbacks.v.d(apply, mainThreadExecutor);
                // Wraps the listener's future with the scheduler and the millisecond timeout, so
                // the wait is bounded.
                R.f_2 fT = new R.f_2(synchronousCaptureCallbacks, scheduledExecutorService, timeoutInMillis, 1);
                return M2.h_2.E(fT);
            }
        }
    }

    @Override
    public Object i(W1.i_2 completer) {
        owner.session.torchControl.setTorch(2, completer);
        return "TorchOn";
    }
}
