/*
 * Passes a camera image on to the base class only when its metadata holds a capture result whose
 * u() is LOCKED_FOCUSED or PASSIVE_FOCUSED and whose p() and j() are both CONVERGED; every other
 * image is closed and dropped.
 */
package app.camera.capture;

import A.U_2;
import H.e0_2;
import H.j0_2;
import N.s_2;
import N.t_2;
import N.u_2;
import N.v_2;
import P8.C_2;

public final class FocusLockCallback extends C_2 {
    @Override
    public final void b(Object obj) {
        throw null;
    }

    /**
     * Any throwable from the check or from super.b reaches the caller unchanged through rethrow.
     */
    public final void handleCaptureResult(j0_2 image) {
        try {
            v_2 captureResult;
            e0_2 metadata = image.W();
            // Metadata of any other type leaves captureResult null, and the test below treats null
            // as not ready.
            if (metadata instanceof S.c_2) {
                captureResult = ((S.c_2) metadata).a;
            } else {
                captureResult = null;
            }
            // Drop the frame unless focus is settled and both other capture states have converged
            if (captureResult == null || captureResult.u() != t_2.LOCKED_FOCUSED && captureResult.u() != t_2.PASSIVE_FOCUSED || captureResult.p() != s_2.CONVERGED || captureResult.j() != u_2.CONVERGED) {
                ((U_2) this.x).getClass();
                // The dropped image is closed here because it never reaches super.b.
                image.close();
                return;
            }
            super.b(image);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public FocusLockCallback(int value, U_2 callback) {
        super(value, callback);
    }

    // Rethrows any exception, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
