package app.share.ui

import W0.p_2
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer

/** graphicsLayer for the share sheet's Java, which sets only the scale. */
object ShareGraphicsLayer {
    /** graphicsLayer(scaleX, scaleY, alpha, shape) where the bits of [defaults] leave a property at its default. */
    @JvmStatic fun graphicsLayer(modifier: p_2, scaleX: Float, scaleY: Float, alpha: Float, shape: Shape?, defaults: Int): p_2 = p_2(
        modifier.modifier.graphicsLayer(
            scaleX = if (defaults and 1 != 0) 1f else scaleX,
            scaleY = if (defaults and 2 != 0) 1f else scaleY,
            alpha = if (defaults and 4 != 0) 1f else alpha,
            shape = if (shape == null) RectangleShape else shape,
        ),
    )
}
