/*
 * A Runnable that stores an integer selector and four untyped arguments, and on run casts them to
 * the types its selected case needs before making one call. The calls forward a camera capture
 * callback, report a method-channel error, cancel and reschedule work, answer through a result
 * wrapper, or open a URI viewer. The constructor checks nothing, so the argument order given at
 * construction must match the case chosen by type. Each case returns right after its call, so no
 * case falls through to another.
 */
package app.platform;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.net.Uri;

import androidx.work.impl.WorkDatabase;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.concurrent.Executor;

import app.bridge.ResultHolder;
import app.dispatch.CallbackHolder;
import app.dispatch.MediaSessionCallback;
import app.channel.MethodResultCallback;
import app.media.MediaSessionHandler;
import app.media.MediaSessionRequest;
import app.plugin.PluginHandler;
import app.scheduler.Scheduler;
import app.scheduler.SchedulerHelper;
import app.workconfig.RunContext;
import app.workspec.WorkSpecHolder;

import studio.midoridesign.gal.GalPlugin;

// Kinds of app.platform.DispatchTask that copy library code (CameraX capture callbacks, WorkManager, flutter_webrtc, gal);
// nothing in the project constructs them. Types 4 (MediaSessionHandler), 5 and default (ResultHolder) and 14
// (PluginHandler.respond) are unreached: nothing constructs them.
public final class DispatchTask implements Runnable {
    /**
     * Each case casts the four untyped arguments to its own types. A mismatch throws
     * ClassCastException when run is called, not at construction.
     */
    public final int type;
    /**
     * first usually holds the object the call is made on or through, and second to fourth are its
     * arguments in order.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * type comes last in the parameter list even though run reads it first. The four objects are
     * stored as passed, so a wrong order only shows up when run executes.
     */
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
        // Types 0 to 2 forward capture callbacks. Type 5 and any value not listed report an error
        // through the holder.
        switch (type) {
            case 0: {
                // The holder's callback field is cast to CaptureCallback at each call. Cases 0 to
                // 2 differ only in which method they call and in the type of the fourth argument.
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
                // This case uses CaptureResult rather than TotalCaptureResult, because
                // onCaptureProgressed receives partial results.
                CaptureResult result = (CaptureResult) fourth;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                        .onCaptureProgressed(session, request, result);
                return;
            }
            case 2: {
                CallbackHolder callbackHolder = (CallbackHolder) first;
                CameraCaptureSession session = (CameraCaptureSession) second;
                CaptureRequest request = (CaptureRequest) third;
                // On failure the fourth argument is a CaptureFailure rather than a result.
                CaptureFailure failure = (CaptureFailure) fourth;
                ((CameraCaptureSession.CaptureCallback) callbackHolder.callback)
                        .onCaptureFailed(session, request, failure);
                return;
            }
            case 4: {
                MediaSessionHandler handler = (MediaSessionHandler) first;
                MediaSessionRequest request = (MediaSessionRequest) second;
                Executor executor = (Executor) third;
                MediaSessionCallback callback = (MediaSessionCallback) fourth;
                // The executor and callback are passed through unchanged, and this task only makes
                // the call.
                handler.execute(request, executor, callback);
                return;
            }
            case 5: {
                ResultHolder holder = (ResultHolder) first;
                String errorCode = (String) second;
                String errorMessage = (String) third;
                Object details = fourth;
                // details may be any object, including null, and is handed to error as is.
                holder.result.error(errorCode, errorMessage, details);
                return;
            }
            case 6: {
                // The cast is unchecked, so a list holding a wrong element type throws only when
                // the loop reaches that element.
                List<Scheduler> schedulers = (List<Scheduler>) first;
                WorkSpecHolder workSpecHolder = (WorkSpecHolder) second;
                RunContext runContext = (RunContext) third;
                WorkDatabase workDatabase = (WorkDatabase) fourth;

                // The id is cancelled on every scheduler first. SchedulerHelper.schedule runs only
                // after that.
                for (Scheduler scheduler : schedulers) {
                    scheduler.cancel(workSpecHolder.id);
                }

                // The same list that just cancelled the id is passed on to the helper.
                SchedulerHelper.schedule(runContext, workDatabase, schedulers);
                return;
            }
            case 9: {
                // The wrapper and the error code, message and details go to a static method on
                // that class, with the wrapper as its first argument.
                com.cloudwebrtc.webrtc.utils.AnyThreadResult.a(
                        (com.cloudwebrtc.webrtc.utils.AnyThreadResult) first, (String) second, (String) third, fourth);
                return;
            }
            case 10: {
                // This case follows the same pattern as case 9, with the sink class in place of
                // the result class.
                com.cloudwebrtc.webrtc.utils.AnyThreadSink.b(
                        (com.cloudwebrtc.webrtc.utils.AnyThreadSink) first, (String) second, (String) third, fourth);
                return;
            }
            case 11: {
                // Unlike cases 9 and 10, the fourth argument must be a StringBuilder, not just any
                // object.
                GalPlugin.b((MethodResultCallback) first, (String) second, (String) third,
                        (StringBuilder) fourth);
                return;
            }
            case 14: {
                Activity activity = (Activity) first;
                Uri uri = (Uri) second;
                PluginHandler handler = (PluginHandler) third;
                MethodChannel.Result result = (MethodChannel.Result) fourth;
                // The intent carries only the VIEW action and the URI, so the system picks the
                // handler. If no activity can handle it, startActivity throws
                // ActivityNotFoundException and respond below is never reached.
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                // Responds as soon as startActivity returns, without waiting for the viewer.
                handler.respond(result, null);
                return;
            }
            // Behaves the same as case 5.
            default: {
                ResultHolder holder = (ResultHolder) first;
                String errorCode = (String) second;
                String errorMessage = (String) third;
                Object details = fourth;
                holder.result.error(errorCode, errorMessage, details);
                return;
            }
        }
    }
}
