/*
 * Stores, at construction, the result of D.b_2.a.m for ExtraCroppingQuirk, cast to that type. Both
 * switch branches run the same lookup, so the value of i never changes the outcome.
 */
package app.camera.compat;

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk;

public final class ExtraCroppingHolder {
    public final ExtraCroppingQuirk extraCroppingQuirk;

    public ExtraCroppingHolder(int i) {
        switch (i) {
            default:
                this.extraCroppingQuirk = (ExtraCroppingQuirk) D.b_2.a.m(ExtraCroppingQuirk.class);
                return;
            case 1:
                this.extraCroppingQuirk = (ExtraCroppingQuirk) D.b_2.a.m(ExtraCroppingQuirk.class);
                return;
        }
    }
}
