package v1;

import K0.Boxed;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.jvm.functions.Function2;

/**
 * One of the layout node's property setters (ComposeUiNode.SetModifier and so on). set writes a
 * value the way Updater.set does: only when inserting or when it differs from the remembered one.
 */
public class i_2 {
    public final Function2<ComposeUiNode, Object, kotlin.Unit> block;

    public i_2(Function2 block) {
        this.block = block;
    }

    /** Remembers value and applies it to the current node. */
    public final void apply(Composer composer, Object value) {
        Object raw = Boxed.unbox(value);
        composer.updateRememberedValue(raw);
        composer.apply(raw, block);
    }

    /** Updater.set: applies value when inserting or when it changed. */
    public final void set(Composer composer, Object value) {
        Object raw = Boxed.unbox(value);
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), raw)) {
            apply(composer, raw);
        }
    }
}
