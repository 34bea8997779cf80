/*
 * Holds an options object built with false and a 320 by 240 size as shared constants, plus a
 * per-instance field set from D.b_2.a.m for RepeatingStreamConstraintForVideoRecordingQuirk when
 * each instance is constructed.
 */
package app.camera.compat;

import android.util.Size;

import androidx.camera.camera2.internal.compat.quirk.RepeatingStreamConstraintForVideoRecordingQuirk;

public final class CompatConstants {
    public static final P.f_2 DEFAULT_OPTIONS = new P.f_2(false);
    public static final Size QVGA_SIZE = new Size(320, 240);
    public final RepeatingStreamConstraintForVideoRecordingQuirk repeatingStreamQuirk = (RepeatingStreamConstraintForVideoRecordingQuirk) D.b_2.a.m(RepeatingStreamConstraintForVideoRecordingQuirk.class);
}
