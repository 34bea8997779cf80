package i1

import androidx.compose.ui.graphics.painter.Painter

/** A painter under the Java's name. */
open class b_2(@JvmField val painter: Painter)
