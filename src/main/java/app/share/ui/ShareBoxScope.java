package app.share.ui;

import W0.h_2;
import W0.p_2;

import androidx.compose.foundation.layout.BoxScopeInstance;
import androidx.compose.ui.Modifier;

/** The Box scope (BoxScopeInstance), as the share sheet's Java uses it. */
public final class ShareBoxScope {
    public static final ShareBoxScope a = new ShareBoxScope();

    private ShareBoxScope() {
    }

    /** Modifier.align(alignment) inside a Box. */
    public p_2 a(h_2 alignment) {
        return new p_2(BoxScopeInstance.INSTANCE.align(Modifier.Companion, alignment.alignment));
    }
}
