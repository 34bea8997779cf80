/*
 * Contract for a resettable stage that turns capture results into futures.
 */
package app.dispatch;

import android.hardware.camera2.TotalCaptureResult;

import app.async.ListenableFuture;

public interface CaptureListener {

    void reset();

    ListenableFuture onResult(TotalCaptureResult result);

    boolean isReady();
}
