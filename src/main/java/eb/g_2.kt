package eb

import W0.p_2
import androidx.compose.ui.draw.clip

/** clip under R8's name. */
object g_2 {
    @JvmStatic fun A(modifier: p_2, shape: B0.d_2): p_2 = p_2(modifier.modifier.clip(shape.shape))
}
