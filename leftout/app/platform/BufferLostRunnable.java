/*
 * Captures the arguments of one camera onCaptureBufferLost event so the call can run later as a
 * Runnable, passing them unchanged to the capture callback held in a CallbackHolder.
 */
package app.platform;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import app.dispatch.CallbackHolder;

public final class BufferLostRunnable implements Runnable {
   public final CallbackHolder callbackHolder;
   public final CameraCaptureSession session;
   public final CaptureRequest request;
   public final Surface surface;
   public final long frameNumber;

   public BufferLostRunnable(CallbackHolder callbackHolder, CameraCaptureSession session, CaptureRequest request, Surface surface, long frameNumber) {
      this.callbackHolder = callbackHolder;
      this.session = session;
      this.request = request;
      this.surface = surface;
      this.frameNumber = frameNumber;
   }

   @Override
   public final void run() {
      ((CameraCaptureSession.CaptureCallback) callbackHolder.callback).onCaptureBufferLost(session, request, surface, frameNumber);
   }
}
