/*
 * Holds a primary format flag and two secondary flags, with the rule that a secondary flag needs
 * the primary one. buildAttributes throws IllegalStateException when the rule is broken, for
 * example formatSupported false with secondaryOffloadFlagB true, and otherwise passes this to
 * V2.d_2.
 */
package app.camera.compat;

import N.c0_2;

import P.p_2;

import java.util.ArrayList;

public final class OffloadAttributes {
    public boolean formatSupported = false;
    public boolean secondaryOffloadFlagB;
    public boolean secondaryOffloadFlagC;

    public final V2.d_2 buildAttributes() {
        boolean valid;
        if (!this.formatSupported && (this.secondaryOffloadFlagB || this.secondaryOffloadFlagC)) {
            valid = false;
        } else {
            valid = true;
        }
        if (valid) {
            return new V2.d_2(this);
        }
        throw new IllegalStateException("Secondary offload attribute fields are true but primary isFormatSupported is false");
    }

    public final boolean isSecondaryOffloadSupported() {
        if ((this.secondaryOffloadFlagC || this.secondaryOffloadFlagB) && this.formatSupported) {
            return true;
        }
        return false;
    }

    public final void forceCloseDeferrableSurfaces(ArrayList list) {
        // Runs only when at least one of the three flags is set and the list is non-null. Each
        // element must be a c0_2 or the cast throws ClassCastException, and p_2.p is called once
        // after the loop.
        if ((this.formatSupported || this.secondaryOffloadFlagB || this.secondaryOffloadFlagC) && list != null) {
            int size = list.size();
            int i = 0;
            while (i < size) {
                Object surface = list.get(i);
                i++;
                ((c0_2) surface).a();
            }
            p_2.p("ForceCloseDeferrableSurface");
        }
    }
}
