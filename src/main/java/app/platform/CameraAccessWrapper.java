/*
 * Turns three kinds of camera failure into one checked exception with an integer reason: a
 * CameraAccessException keeps its own reason, a RuntimeException gets 10001, and an AssertionError
 * raised while creating camera characteristics gets 10002.
 */
package app.platform;

import android.hardware.camera2.CameraAccessException;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class CameraAccessWrapper extends Exception {
   /**
    * Unmodifiable set of the codes 1 to 5, tested by the two fallback constructors.
    */
   public static final Set CAMERA_ERROR_CODES =
           Collections.unmodifiableSet(new HashSet(Arrays.asList(new Integer[]{4, 5, 1, 2, 3})));
   public final int reason;

   static {
      Collections.unmodifiableSet(new HashSet(Arrays.asList(new Integer[]{10001, 10002})));
   }

   /**
    * Copies only message, cause and reason, so the platform exception object itself is not kept as
    * the cause.
    */
   public CameraAccessWrapper(CameraAccessException exception) {
      super(exception.getMessage(), exception.getCause());
      this.reason = exception.getReason();
   }

   public CameraAccessWrapper(RuntimeException exception) {
      super("Some API 28 devices cannot access the camera when the device is in \"Do Not Disturb\" mode. The camera will not be accessible until \"Do Not Disturb\" mode is disabled.", exception);
      this.reason = 10001;
      if (CAMERA_ERROR_CODES.contains(10001)) {
         new CameraAccessException(10001, null, exception);
      }
   }

   public CameraAccessWrapper(String message, AssertionError error) {
      // With message "bad id" this gives "CAMERA_CHARACTERISTICS_CREATION_ERROR (10002): bad id",
      // keeping the AssertionError as cause.
      super(String.format("%s (%d): %s", "CAMERA_CHARACTERISTICS_CREATION_ERROR", 10002, message), error);
      Integer reasonCode = 10002;
      this.reason = 10002;
      if (CAMERA_ERROR_CODES.contains(reasonCode)) {
         new CameraAccessException(10002, message, error);
      }
   }
}
