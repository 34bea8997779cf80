package androidx.compose.foundation

import W0.p_2
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.Role

/** Background and click modifiers under R8's names, taking colors as packed longs. */
object a_2 {
    /** background(color, shape). */
    @JvmStatic fun a(modifier: p_2, color: Long, shape: d1.D_2): p_2 =
        p_2(modifier.modifier.background(Color(color.toULong()), shape.shape))

    /**
     * clickable(interactionSource, indication, enabled, role, onClick); the bits of [defaults]
     * (interactionSource, indication, enabled, label, role) leave enabled on and role unset.
     */
    @JvmStatic fun c(
        modifier: p_2,
        interactionSource: MutableInteractionSource?,
        indication: Indication?,
        enabled: Boolean,
        role: Any?,
        onClick: () -> Unit,
        defaults: Int,
    ): p_2 = p_2(
        modifier.modifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            enabled = if (defaults and 4 != 0) true else enabled,
            role = if (defaults and 16 != 0) null else role as Role?,
            onClick = onClick,
        ),
    )

    /** clickable(enabled, role, onClick); the bits of [defaults] (enabled, label, role) leave enabled on. */
    @JvmStatic fun d(modifier: p_2, enabled: Boolean, role: Any?, onClick: () -> Unit, defaults: Int): p_2 = p_2(
        modifier.modifier.clickable(
            enabled = if (defaults and 1 != 0) true else enabled,
            role = if (defaults and 4 != 0) null else role as Role?,
            onClick = onClick,
        ),
    )
}
