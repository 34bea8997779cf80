package x0;

import W0.m_2;
import W0.p_2;

import androidx.compose.foundation.layout.RowScopeInstance;

/** RowScope.weight under R8's name. */
public final class J_2 {
    private J_2() {
    }

    /** Modifier.weight(1f): the rest of the row's width. */
    public static p_2 a() {
        return new p_2(RowScopeInstance.INSTANCE.weight(m_2.a.modifier, 1.0F, true));
    }
}
