package androidx.compose.ui.layout

import W0.p_2
import androidx.compose.ui.unit.IntSize

/** onSizeChanged under R8's name. */
object a_2 {
    @JvmStatic fun c(modifier: p_2, onSizeChanged: Function1<Any?, Any?>): p_2 =
        p_2(modifier.modifier.onSizeChanged { onSizeChanged.invoke(geometry.IntSize.of(it)) })
}
