package v1;

import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function0;

/** The layout node constructor (ComposeUiNode.Constructor) that createNode takes. */
public class A_2 implements Function0 {
    @Override
    public Object invoke() {
        return ComposeUiNode.Companion.getConstructor().invoke();
    }
}
