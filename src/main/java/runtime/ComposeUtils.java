package runtime;

import K0.r_2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import v1.i_2;

/** Runtime helpers under the readable names the share sheet's lambdas use. */
public final class ComposeUtils {
    private ComposeUtils() {
    }

    /** updateChangedFlags. */
    public static int updateChangedFlags(int flags) {
        return RecomposeScopeImplKt.updateChangedFlags(flags);
    }

    /** Updater.set: writes value to the current node through setter when it changed. */
    public static void set(r_2 composer, i_2 setter, Object value) {
        setter.set(composer.c, value);
    }
}
