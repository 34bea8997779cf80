package app.share.ui;

import W0.m_2;
import W0.p_2;

import androidx.compose.foundation.layout.RowScopeInstance;

/** RowScope.weight, as the share sheet's Java calls it. */
public final class RowWeight {
    private RowWeight() {
    }

    /** Modifier.weight(1f): the rest of the row's width. */
    public static p_2 rest() {
        return new p_2(RowScopeInstance.INSTANCE.weight(m_2.a.modifier, 1.0F, true));
    }
}
