/*
 * Defers one onCaptureSequenceCompleted event: session, sequence id and last frame number are
 * fixed at construction and delivered to the holder's CaptureCallback when run.
 */
package app.platform;

import android.hardware.camera2.CameraCaptureSession;

import app.dispatch.CallbackHolder;

public final class SequenceCompletedRunnable implements Runnable {
   public final CallbackHolder callbackHolder;
   public final CameraCaptureSession session;
   public final int sequenceId;
   public final long frameNumber;

   public SequenceCompletedRunnable(CallbackHolder callbackHolder, CameraCaptureSession session, int sequenceId, long frameNumber) {
      this.callbackHolder = callbackHolder;
      this.session = session;
      this.sequenceId = sequenceId;
      this.frameNumber = frameNumber;
   }

   @Override
   public final void run() {
      ((CameraCaptureSession.CaptureCallback) callbackHolder.callback).onCaptureSequenceCompleted(session, sequenceId, frameNumber);
   }
}
