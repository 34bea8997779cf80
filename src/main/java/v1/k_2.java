package v1;

import androidx.compose.ui.node.ComposeUiNode;

/** ComposeUiNode's companion, which the Java touches before reading the setters. */
public final class k_2 {
    public static final ComposeUiNode.Companion q = ComposeUiNode.Companion;

    private k_2() {
    }
}
