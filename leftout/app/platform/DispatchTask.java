package app.platform;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.concurrent.Executor;

import app.dispatch.CallbackHolder;
import app.channel.MethodResultCallback;
import app.scheduler.Scheduler;
import app.scheduler.SchedulerHelper;
import app.workconfig.RunContext;
import app.workspec.WorkSpecHolder;

import studio.midoridesign.gal.GalPlugin;

// Kinds of app.platform.DispatchTask that copy library code (CameraX capture callbacks, WorkManager, flutter_webrtc, gal);
// nothing in the project constructs them.
public final class DispatchTask implements Runnable {
    /**
     * Each case casts the four untyped arguments to its own types. A mismatch throws
     * ClassCastException when run is called, not at construction.
     */
    public final int type;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DispatchTask(Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        int type = this.type;
        switch (type) {
            case 0: {
                CallbackHolder callbackHolder = (CallbackHolder) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                CaptureRequest request = (CaptureRequest) third;
                TotalCaptureResult result = (TotalCaptureResult) fourth;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                        .onCaptureCompleted(session, request, result);
                return;
            }
            case 1: {
                CallbackHolder callbackHolder = (CallbackHolder) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                CaptureRequest request = (CaptureRequest) third;
                CaptureResult result = (CaptureResult) fourth;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                        .onCaptureProgressed(session, request, result);
                return;
            }
            case 2: {
                CallbackHolder callbackHolder = (CallbackHolder) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                CaptureRequest request = (CaptureRequest) third;
                CaptureFailure failure = (CaptureFailure) fourth;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                        .onCaptureFailed(session, request, failure);
                return;
            }
            case 6: {
                List<Scheduler> schedulers = (List<Scheduler>) first;
                WorkSpecHolder workSpecHolder = (WorkSpecHolder) second;
                RunContext runContext = (RunContext) third;
                WorkDatabase workDatabase = (WorkDatabase) fourth;

                // The id is cancelled on every scheduler first. SchedulerHelper.schedule runs only
                // after that.
                for (Scheduler scheduler : schedulers) {
                    scheduler.cancel(workSpecHolder.id);
                }

                SchedulerHelper.schedule(runContext, workDatabase, schedulers);
                return;
            }
            case 9: {
                com.cloudwebrtc.webrtc.utils.AnyThreadResult.a(
                        (com.cloudwebrtc.webrtc.utils.AnyThreadResult) first, (String) second, (String) third, fourth);
                return;
            }
            case 10: {
                com.cloudwebrtc.webrtc.utils.AnyThreadSink.b(
                        (com.cloudwebrtc.webrtc.utils.AnyThreadSink) first, (String) second, (String) third, fourth);
                return;
            }
            case 11: {
                GalPlugin.b((MethodResultCallback) first, (String) second, (String) third,
                        (StringBuilder) fourth);
                return;
            }
        }
    }
}
