package q0

import androidx.compose.animation.AnimatedContentTransitionScope

/** The scope of an AnimatedContent transitionSpec, under the Java's name. */
class k_2(@JvmField val scope: AnimatedContentTransitionScope<*>)
