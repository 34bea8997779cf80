package app.share.ui;

import androidx.compose.animation.EnterTransition;
import androidx.compose.animation.ExitTransition;

import kotlin.jvm.functions.Function3;

/** AnimatedVisibility, as the share sheet's Java calls it. */
public final class ShareAnimatedVisibility {
    private ShareAnimatedVisibility() {
    }

    /** AnimatedVisibility(visible, enter, exit) around content; modifier and label are left unset. */
    public static void animatedVisibility(boolean visible, W0.p_2 modifier, EnterTransition enter, ExitTransition exit, String label, Object content, K0.r_2 composer, int changed) {
        C0.FoundationKt.shareVisibility(visible, enter, exit, (Function3) content, composer.c, 0);
    }
}
