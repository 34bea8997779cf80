package androidx.compose.foundation.layout

import W0.FillElement
import W0.p_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

/**
 * Size, padding and offset modifiers under R8's names, taking dp as plain floats. [a] and [b] are
 * fillMaxWidth() and fillMaxSize().
 */
object b_2 {
    @JvmField val a: FillElement = FillElement(Modifier.fillMaxWidth())

    @JvmField val b: FillElement = FillElement(Modifier.fillMaxSize())

    /** height. */
    @JvmStatic fun a(modifier: p_2, height: Float): p_2 = p_2(modifier.modifier.height(height.dp))

    /** heightIn(min, max). */
    @JvmStatic fun b(modifier: p_2, min: Float, max: Float): p_2 = p_2(modifier.modifier.heightIn(min.dp, max.dp))

    /** offset { }: the offset the block computes at placement. */
    @JvmStatic fun c(modifier: p_2, offset: Function1<Any?, Any?>): p_2 =
        p_2(modifier.modifier.offset { K0.Boxed.unbox(offset.invoke(geometry.Density(this))) as IntOffset })

    /** padding(all) of the empty modifier. */
    @JvmStatic fun d(all: Float): p_2 = p_2(Modifier.padding(all.dp))

    /** padding(horizontal, vertical). */
    @JvmStatic fun e(modifier: p_2, horizontal: Float, vertical: Float): p_2 =
        p_2(modifier.modifier.padding(horizontal = horizontal.dp, vertical = vertical.dp))

    /** padding(horizontal, vertical) where the bits of [defaults] leave a side at 0. */
    @JvmStatic fun f(modifier: p_2, horizontal: Float, vertical: Float, defaults: Int): p_2 = p_2(
        modifier.modifier.padding(
            horizontal = if (defaults and 1 != 0) 0.dp else horizontal.dp,
            vertical = if (defaults and 2 != 0) 0.dp else vertical.dp,
        ),
    )

    /** padding(start, top, end = 0, bottom) where the bits of [defaults] (start, top, end, bottom) leave a side at 0. */
    @JvmStatic fun g(modifier: p_2, start: Float, top: Float, bottom: Float, defaults: Int): p_2 = p_2(
        modifier.modifier.padding(
            start = if (defaults and 1 != 0) 0.dp else start.dp,
            top = if (defaults and 2 != 0) 0.dp else top.dp,
            end = 0.dp,
            bottom = if (defaults and 8 != 0) 0.dp else bottom.dp,
        ),
    )

    /** size(side). */
    @JvmStatic fun i(modifier: p_2, size: Float): p_2 = p_2(modifier.modifier.size(size.dp))

    /** size(width, height). */
    @JvmStatic fun j(modifier: p_2, width: Float, height: Float): p_2 = p_2(modifier.modifier.size(width.dp, height.dp))

    /** width of the empty modifier. */
    @JvmStatic fun m(width: Float): p_2 = p_2(Modifier.width(width.dp))
}
