/*
 * Derives two booleans, autoFlashWorkaround and photoCaptureWorkaround, from camera quirk classes,
 * with the selector i choosing which quirks are consulted. Case 1 and the default branch either
 * compare a result of m(...) with null or take k(...) as is. Case 2 scans every
 * CaptureIntentPreviewQuirk returned by o(...) and sets autoFlashWorkaround when any of them
 * answers c() with true.
 */
package app.camera.compat;

import N.D0_2;

import androidx.camera.camera2.internal.compat.quirk.AutoFlashUnderExposedQuirk;
import androidx.camera.camera2.internal.compat.quirk.CaptureIntentPreviewQuirk;
import androidx.camera.camera2.internal.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailWithAutoFlashQuirk;
import androidx.camera.camera2.internal.compat.quirk.ImageCaptureFailedForVideoSnapshotQuirk;

import java.util.ArrayList;

public final class CaptureQuirkFlags {
    public final boolean autoFlashWorkaround;
    /**
     * Not final, unlike autoFlashWorkaround, though each switch branch assigns it before
     * returning.
     */
    public boolean photoCaptureWorkaround;

    public CaptureQuirkFlags(D0_2 quirks, int i) {
        boolean anyEnabled;
        boolean crashQuirkPresent;
        switch (i) {
            case 1:
                this.photoCaptureWorkaround = false;
                this.autoFlashWorkaround = quirks.m(AutoFlashUnderExposedQuirk.class) != null;
                return;
            case 2:
                ArrayList all = quirks.o(CaptureIntentPreviewQuirk.class);
                int size = all.size();
                int index = 0;
                // Stops at the first quirk whose c() is true. An empty list leaves anyEnabled
                // false, and with three quirks where only the second answers true the scan ends at
                // index 1.
                while (true) {
                    if (index >= size) {
                        anyEnabled = false;
                        break;
                    } else if (!((CaptureIntentPreviewQuirk) all.get(index)).c()) {
                        index++;
                    } else {
                        anyEnabled = true;
                        break;
                    }
                }
                this.autoFlashWorkaround = anyEnabled;
                this.photoCaptureWorkaround = quirks.k(ImageCaptureFailedForVideoSnapshotQuirk.class);
                return;
            default:
                this.autoFlashWorkaround = quirks.k(ImageCaptureFailWithAutoFlashQuirk.class);
                // This branch reads from D.b_2.a rather than from the quirks argument, so quirks
                // only decides autoFlashWorkaround here.
                if (D.b_2.a.m(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk.class) != null) {
                    crashQuirkPresent = true;
                } else {
                    crashQuirkPresent = false;
                }
                this.photoCaptureWorkaround = crashQuirkPresent;
                return;
        }
    }
}
