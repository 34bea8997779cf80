package androidx.compose.foundation.layout;

import W0.h_2;
import W0.p_2;

import androidx.compose.ui.Modifier;

/** The Box scope (BoxScopeInstance) under R8's name. */
public final class a_2 {
    public static final a_2 a = new a_2();

    private a_2() {
    }

    /** Modifier.align(alignment) inside a Box. */
    public p_2 a(h_2 alignment) {
        return new p_2(BoxScopeInstance.INSTANCE.align(Modifier.Companion, alignment.alignment));
    }
}
