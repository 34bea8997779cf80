package W0

import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** border(width dp, brush, shape) as the share sheet's Java builds it. */
class BorderModifierNodeElement(width: Float, brush: d1.J_2, shape: B0.d_2) : p_2(Modifier.border(width.dp, brush.brush, shape.shape))
