package app.share.ui;

import K0.r_2;

import S0.JavaBlock;
import S0.e_2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

/** rememberComposableLambda for the share sheet's Java blocks. */
public final class ComposableLambdas {
    private ComposableLambdas() {
    }

    /** The remembered, tracked composable lambda of key whose body is block. */
    public static e_2 remember(int key, Object block, r_2 composer) {
        return e_2.of(ComposableLambdaKt.rememberComposableLambda(key, true, JavaBlock.of(block), composer.c, 0), block);
    }
}
