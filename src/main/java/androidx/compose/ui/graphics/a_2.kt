package androidx.compose.ui.graphics

import W0.p_2

/** graphicsLayer under R8's name: the share sheet sets only the scale. */
object a_2 {
    /** graphicsLayer(scaleX, scaleY, alpha, shape) where the bits of [defaults] leave a property at its default. */
    @JvmStatic fun c(modifier: p_2, scaleX: Float, scaleY: Float, alpha: Float, shape: Shape?, defaults: Int): p_2 = p_2(
        modifier.modifier.graphicsLayer(
            scaleX = if (defaults and 1 != 0) 1f else scaleX,
            scaleY = if (defaults and 2 != 0) 1f else scaleY,
            alpha = if (defaults and 4 != 0) 1f else alpha,
            shape = if (shape == null) RectangleShape else shape,
        ),
    )
}
