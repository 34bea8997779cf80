/*
 * Holds UnspecifiedSize, the long that b_2.c returns for two Integer.MIN_VALUE arguments.
 */
package app.transition;

import android.support.v4.media.session.b_2;

public abstract class TransitionDefaults {
    public static final long UnspecifiedSize;

    static {
        long packed = b_2.c(Integer.MIN_VALUE, Integer.MIN_VALUE);
        UnspecifiedSize = packed;
    }
}
