package x0

import K0.Boxed
import W0.ModifierFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp
import java.util.WeakHashMap

/** A Column measure policy (columnMeasurePolicy) under the Java's name. */
open class s_2(@JvmField val policy: MeasurePolicy) : Boxed {
    override val raw: Any? get() = policy
}

/** A Row measure policy (rowMeasurePolicy) under the Java's name. */
class I_2(@JvmField val policy: MeasurePolicy) : Boxed {
    override val raw: Any? get() = policy
}

/** A horizontal arrangement under the Java's name; [e] reads the window insets. */
class b_2(@JvmField val arrangement: Arrangement.Horizontal) : Boxed {
    override val raw: Any? get() = arrangement

    companion object {
        /** The window insets of the composition (WindowInsetsHolder.current). */
        @JvmStatic
        fun e(composer: K0.r_2): InsetsHolder = InsetsHolder.current(composer)
    }
}

/** A vertical arrangement under the Java's name. */
class VerticalArrangement(@JvmField val arrangement: Arrangement.Vertical) : Boxed {
    override val raw: Any? get() = arrangement
}

/** The arrangements the share sheet uses, under R8's field names. */
object j_2 {
    @JvmField val a: b_2 = b_2(Arrangement.Start)
    @JvmField val b: VerticalArrangement = VerticalArrangement(Arrangement.Top)
    @JvmField val c: VerticalArrangement = VerticalArrangement(Arrangement.Bottom)
    @JvmField val d: b_2 = b_2(Arrangement.Center)
}

/** Window insets under the Java's name. */
open class a_2(@JvmField val insets: WindowInsets)

/** The insets the sheet reads: [e] is the navigation bars'. */
open class InsetsHolder(@JvmField val e: a_2) {
    companion object {
        @JvmStatic
        fun current(composer: K0.r_2): InsetsHolder =
            InsetsHolder(a_2(Compose.navigationBars(composer.c)))
    }
}

/** PaddingValues(start, top, end, bottom) in dp. */
class E_2(start: Float, top: Float, end: Float, bottom: Float) : Boxed {
    @JvmField val values: PaddingValues = PaddingValues(start.dp, top.dp, end.dp, bottom.dp)
    override val raw: Any? get() = values
}

/** The window insets holders by view (WindowInsetsHolder's cache), which the Java reads. */
object O {
    @JvmField val u: WeakHashMap<Any, Any> = WeakHashMap()
}

/** The modifier local of the insets consumed so far, which the Java reads. */
object Q_2 {
    @JvmField val a: u1.g_2 = u1.g_2()
}

/** Composed modifiers of the layout package, chosen by kind: kind 3 pads for the keyboard (imePadding). */
class S_2(private val kind: Int) : ModifierFactory {
    override fun modifier(): Modifier = Modifier.imePadding()
}

