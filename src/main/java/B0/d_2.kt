package B0

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** A shape under the Java's name. */
open class d_2(@JvmField val shape: Shape)

/** Shapes under R8's names: [a] is the circle, a(radius) rounds every corner. */
object e_2 {
    @JvmField val a: d_2 = d_2(CircleShape)

    @JvmStatic fun a(radius: Float): d_2 = d_2(RoundedCornerShape(radius.dp))
}
