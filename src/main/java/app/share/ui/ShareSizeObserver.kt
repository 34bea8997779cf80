package app.share.ui

import W0.p_2
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize

/** onSizeChanged, as the share sheet's Java calls it. */
object ShareSizeObserver {
    @JvmStatic fun onSizeChanged(modifier: p_2, onSizeChanged: Function1<Any?, Any?>): p_2 =
        p_2(modifier.modifier.onSizeChanged { onSizeChanged.invoke(geometry.IntSize.of(it)) })
}
