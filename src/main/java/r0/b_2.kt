package r0

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

/**
 * An animatable float (Animatable(0f)) under the Java's name: the share sheet's vertical drag
 * offset, which follows the finger and springs back.
 */
class b_2 : state.FloatProvider {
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

/** Animatable(0f) under R8's name. */
object c_2 {
    @JvmStatic fun a(): b_2 = b_2()
}
