/*
 * Runs the queued capture entries as a chain of futures. When the image-capture stage is ready,
 * the chain first waits on a capture result taken from the session, then runs the retry step, then
 * a final transport step, all on the main executor.
 */
package app.dispatch;

import app.async.ListenableFuture;
import app.camera.compat.CaptureQuirkFlags;
import app.concurrent.CompleterFuture;
import app.executor.Executor2;
import app.executor.ScheduledExecutor;
import app.futures.CameraDefaults;
import app.futures.FutureChain;
import app.futures.Futures;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RetryScheduler {
    public static final long ONE_SECOND_NANOS = TimeUnit.SECONDS.toNanos(1);
    public static final long FIVE_SECONDS_NANOS = TimeUnit.SECONDS.toNanos(5);

    public final Executor executor;
    public final ScheduledExecutorService scheduler;
    public final CaptureSession session;
    public final boolean enabled;
    public final CaptureQuirkFlags listener;
    public final int retryCount;
    /**
     * Starts at one second and can be changed later, because the field is not final.
     */
    public long timeoutNanos = ONE_SECOND_NANOS;
    /**
     * Its emptiness alone decides whether execute does any work.
     */
    public final ArrayList entries = new ArrayList();
    public final ImageCaptureStage callback = new ImageCaptureStage(this);

    public RetryScheduler(int retryCount, Executor2 executor, ScheduledExecutor scheduler, CaptureSession session, boolean enabled, CaptureQuirkFlags listener) {
        this.retryCount = retryCount;
        this.executor = executor;
        this.scheduler = scheduler;
        this.session = session;
        this.enabled = enabled;
        this.listener = listener;
    }

    /**
     * With no entries, returns the shared empty future and schedules nothing. Otherwise the chain
     * starts from the filter future when the stage is ready, or from the empty future when it is
     * not. The retry step always starts at attempt 0 with the given mode.
     */
    public final ListenableFuture execute(int mode) {
        boolean empty = entries.isEmpty();
        ListenableFuture result = CameraDefaults.emptyFuture;
        if (!empty) {
            if (this.callback.isReady()) {
                // wait for a matching capture result before running the steps
                CaptureResultFilter filter = new CaptureResultFilter(null);
                CaptureSession session = this.session;
                session.addCaptureFilter(filter);
                CaptureTask task = new CaptureTask(4, session, filter);
                Executor2 sessionExecutor = session.executor;
                CompleterFuture future = filter.future;
                // Runs the type-4 capture task on the session's executor once the filter future
                // completes.
                future.delegate.addListener(task, sessionExecutor);
                result = future;
            }
            FutureChain chain = FutureChain.from(result);
            RetryTask retryTask = new RetryTask(this, mode, 0);
            Executor executor = this.executor;
            return Futures.transformAsync(Futures.transformAsync(chain, retryTask, executor), new NativeTransport(this, 4), executor);
        }
        return result;
    }
}
