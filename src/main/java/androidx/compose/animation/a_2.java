package androidx.compose.animation;

import kotlin.jvm.functions.Function3;

/** AnimatedVisibility under R8's name. */
public final class a_2 {
    private a_2() {
    }

    /** AnimatedVisibility(visible, enter, exit) around content; modifier and label are left unset. */
    public static void b(boolean visible, W0.p_2 modifier, EnterTransition enter, ExitTransition exit, String label, Object content, K0.r_2 composer, int changed) {
        C0.FoundationKt.shareVisibility(visible, enter, exit, (Function3) content, composer.c, 0);
    }
}
