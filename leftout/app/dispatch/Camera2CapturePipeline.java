/*
 * Chains the asynchronous waits of a capture sequence for a camera session, and undoes
 * capture-related state afterward. The constructor reads the session's camera control and throws
 * NullPointerException if it is null. onResult creates the first waits, then links each
 * PipelineStep and DispatchCallback with R.k_2.j on the stored executor, so each stage starts only
 * after the previous future completes. The last transform runs on a different executor. reset
 * drops torch mode when the flash delegate asks for it, cancels pending control work, applies a
 * fixed control state and posts a task that holds the controller.
 */
package app.dispatch;

import android.hardware.camera2.TotalCaptureResult;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class Camera2CapturePipeline implements CaptureListener {
    public static final int DEFAULT_MODE = 0;
    /**
     * Two seconds in nanoseconds: 2 × 1,000,000,000 = 2,000,000,000.
     */
    public static final long TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(2L);
    public final CaptureSession session;
    public final Executor executor;
    public final ScheduledExecutorService scheduler;
    public final TaggedDelegate flashState;
    public final S.h_2 controller;

    public Camera2CapturePipeline(CaptureSession session, Q.g_2 executor, Q.d_2 scheduler, TaggedDelegate flashType) {
        this.session = session;
        this.executor = executor;
        this.scheduler = scheduler;
        this.flashState = flashType;
        S.h_2 ctrl = session.cameraControl;
        Objects.requireNonNull(ctrl);
        this.controller = ctrl;
    }

    @Override
    public final X7.x_2 onResult(TotalCaptureResult result) {
        P.p_2.p("Camera2CapturePipeline");
        // The same holder is passed to the ReferenceResolver and to the first DispatchCallback, so
        // the two futures share one slot.
        AtomicReference identifier = new AtomicReference(null);
        W1.l_2 waitAf = M2.h_2.E(new ReferenceResolver(identifier, 0));
        R.d_2 waitAfFuture = R.d_2.a(M2.h_2.E(new DispatchCallback(1, this, identifier)));
        PipelineStep waitAfAwbStep = new PipelineStep(this, 1);
        waitAfFuture.getClass();
        Executor executor = this.executor;
        // Each j call attaches the next step to the previous future on this executor, so the order
        // of these calls fixes the order in which the waits run.
        R.b_2 afConditionAwbFuture = R.k_2.j(waitAfFuture, waitAfAwbStep, executor);
        PipelineStep waitAwbStep = new PipelineStep(this, 2);
        R.b_2 chain = R.k_2.j(afConditionAwbFuture, waitAwbStep, executor);
        // This step gets waitAf itself rather than the chain's output, which keeps the first
        // future reachable later in the sequence.
        DispatchCallback dispatchCallback = new DispatchCallback(2, this, waitAf);
        R.b_2 chainToShutter = R.k_2.j(chain, dispatchCallback, executor);
        PipelineStep waitSceneStep = new PipelineStep(this, 3);
        R.b_2 sceneToAePre = R.k_2.j(chainToShutter, waitSceneStep, executor);
        PipelineStep waitAePreStep = new PipelineStep(this, 4);
        R.b_2 chain2 = R.k_2.j(sceneToAePre, waitAePreStep, executor);
        Account account = new Account(5);
        Q.b_2 sharedStore = bb.b_2.s();
        // Only this final transform runs on bb.b_2.s() rather than on this.executor.
        return R.k_2.j(chain2, new K0.z0_2(account, 26), sharedStore);
    }

    @Override
    public final boolean isReady() {
        // Always returns false, whatever the pipeline's state.
        return false;
    }

    @Override
    public final void reset() {
        CaptureSession session = this.session;
        CaptureControl captureControl = session.captureControl;
        P.p_2.p("Camera2CapturePipeline");
        if (flashState.shouldUseTorchMode()) {
            session.setMode(0);
        }
        X7.x_2 cancelFuture = captureControl.cancelPending(false);
        Supplier supplier = new Supplier(1);
        Executor mainThreadExecutor = this.executor;
        // The Supplier callback runs on the pipeline executor once cancellation finishes, and
        // reset does not wait for it.
        cancelFuture.d(supplier, mainThreadExecutor);
        boolean enabled = false;
        boolean isVideoTemplate = true;
        captureControl.applyState(enabled, isVideoTemplate);
        Q.d_2 executor = bb.b_2.D();
        S.h_2 cameraControl = this.controller;
        Objects.requireNonNull(cameraControl);
        executor.execute(new VpnRuntime(cameraControl, 3));
    }
}
