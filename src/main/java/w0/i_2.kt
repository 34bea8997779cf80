package w0

import androidx.compose.foundation.interaction.MutableInteractionSource

/** A mutable interaction source (MutableInteractionSource()) under the Java's name. */
class i_2 : MutableInteractionSource by MutableInteractionSource()
