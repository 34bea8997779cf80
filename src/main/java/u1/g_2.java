package u1;

import androidx.compose.foundation.layout.WindowInsetsPaddingKt;
import androidx.compose.ui.modifier.ProvidableModifierLocal;

/** The modifier local of the window insets consumed so far (ModifierLocalConsumedWindowInsets). */
public final class g_2 {
    public final ProvidableModifierLocal local = WindowInsetsPaddingKt.getModifierLocalConsumedWindowInsets();
}
