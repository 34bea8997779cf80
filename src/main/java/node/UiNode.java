package node;

import androidx.compose.ui.node.ComposeUiNode;

/** ComposeUiNode under the readable name; the Java touches its companion. */
public final class UiNode {
    public static final ComposeUiNode.Companion COMPANION = ComposeUiNode.Companion;

    private UiNode() {
    }
}
