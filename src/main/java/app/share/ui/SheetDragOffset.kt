package app.share.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * An animatable float (Animatable(0f)): the share sheet's vertical drag
 * offset, which follows the finger and springs back.
 */
class SheetDragOffset : state.FloatProvider {
    @JvmField val animatable: Animatable<Float, AnimationVector1D> = Animatable(0f)

    /** The current offset. */
    override fun getValue(): Any? = animatable.value

    /** Moves to [target] at once. */
    suspend fun snapTo(target: Float) = animatable.snapTo(target)

    /** Animates back to [target]. */
    suspend fun animateTo(target: Float) {
        animatable.animateTo(target)
    }
}

/** A new drag offset at 0 (Animatable(0f)). */
object SheetDragOffsets {
    @JvmStatic fun create(): SheetDragOffset = SheetDragOffset()
}
