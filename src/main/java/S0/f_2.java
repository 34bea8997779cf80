package S0;

import K0.r_2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/** rememberComposableLambda under R8's name, for the share sheet's Java blocks. */
public final class f_2 {
    private f_2() {
    }

    /** The remembered, tracked composable lambda of key whose body is block. */
    public static e_2 d(int key, Object block, r_2 composer) {
        return e_2.of(ComposableLambdaKt.rememberComposableLambda(key, true, JavaBlock.of(block), composer.c, 0), block);
    }
}
