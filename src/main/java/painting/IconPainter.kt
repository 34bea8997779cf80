package painting

import androidx.compose.ui.graphics.painter.Painter

/** A painter under the readable name the share sheet's icon lambdas use. */
class IconPainter(painter: Painter) : i1.b_2(painter)
