package q0

import K0.Boxed
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition

/** A content transform (enter with exit) under the Java's name, as a transitionSpec returns it. */
class t_2(enter: EnterTransition, exit: ExitTransition) : Boxed {
    @JvmField val transform: ContentTransform = ContentTransform(enter, exit)
    override val raw: Any? get() = transform
}
