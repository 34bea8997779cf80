package v1;

import androidx.compose.ui.node.ComposeUiNode;

/** The setters of an emitted layout node, under R8's field names. */
public final class j_2 {
    public static final A_2 b = new A_2();

    /** SetModifier. */
    public static final i_2 c = new i_2(ComposeUiNode.Companion.getSetModifier());

    /** SetResolvedCompositionLocals. */
    public static final i_2 d = new i_2(ComposeUiNode.Companion.getSetResolvedCompositionLocals());

    /** SetMeasurePolicy. */
    public static final i_2 e = new i_2(ComposeUiNode.Companion.getSetMeasurePolicy());

    /** SetCompositeKeyHash. */
    public static final i_2 f = new i_2(ComposeUiNode.Companion.getSetCompositeKeyHash());

    private j_2() {
    }
}
