/*
 * Stores one onCaptureStarted event (session, request, sensor timestamp and frame number) and,
 * when run, replays it on the CaptureCallback held by the CallbackHolder.
 */
package app.platform;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import app.dispatch.CallbackHolder;

public final class CaptureStartedRunnable implements Runnable {
   public final CallbackHolder callbackHolder;
   public final CameraCaptureSession session;
   public final CaptureRequest request;
   public final long timestamp;
   public final long frameNumber;

   public CaptureStartedRunnable(CallbackHolder callbackHolder, CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
      this.callbackHolder = callbackHolder;
      this.session = session;
      this.request = request;
      this.timestamp = timestamp;
      this.frameNumber = frameNumber;
   }

   @Override
   public final void run() {
      ((CameraCaptureSession.CaptureCallback) callbackHolder.callback).onCaptureStarted(session, request, timestamp, frameNumber);
   }
}
