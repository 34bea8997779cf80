package layout

import K0.r_2
import W0.p_2
import x0.Compose
import x0.InsetsHolder
import x0.VerticalArrangement
import x0.a_2
import x0.s_2

/** Arrangements under the readable names. */
object Arrangements {
    @JvmField val TOP: VerticalArrangement = x0.j_2.b
}

/** A Column measure policy under the readable name. */
class ColumnPolicy(policy: androidx.compose.ui.layout.MeasurePolicy) : s_2(policy)

/** columnMeasurePolicy under the readable name. */
object ColumnPolicies {
    @JvmStatic fun of(arrangement: Any, alignment: Any, composer: r_2, changed: Int): ColumnPolicy =
        ColumnPolicy(Compose.column(arrangement, alignment, composer, changed).policy)
}

/** Spacer under the readable name. */
object Spacers {
    @JvmStatic fun spacer(modifier: p_2, composer: r_2, changed: Int) = Compose.spacer(modifier, composer, changed)
}

/** The spacer that holds the bottom insets, under the readable name. */
object InsetSpacers {
    @JvmStatic fun spacer(composer: r_2, modifier: p_2) = Compose.spacer(modifier, composer, 0)
}

/** Window insets under the readable name. */
class Insets(insets: androidx.compose.foundation.layout.WindowInsets) : a_2(insets)

/** The insets the sheet reads, under the readable names: [bottom] is the navigation bars'. */
class InsetsReading(@JvmField val bottom: Insets)

/** WindowInsetsHolder.current under the readable name. */
object InsetsHolders {
    @JvmStatic fun current(composer: r_2): InsetsReading = InsetsReading(Insets(InsetsHolder.current(composer).e.insets))
}

/** The window insets holders by view, under the readable name. */
object InsetsCache {
    @JvmField val holders: java.util.WeakHashMap<Any, Any> = x0.O.u
}

/** The modifier local of the consumed insets, under the readable name. */
object InsetsKeys {
    @JvmField val key: locals.InsetsLocal = locals.InsetsLocal()
}
