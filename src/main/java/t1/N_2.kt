package t1

import K0.Boxed
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MeasurePolicy

/** A Box measure policy under the Java's name. */
class N_2(@JvmField val policy: MeasurePolicy) : Boxed {
    override val raw: Any? get() = policy
}

/** A content scale under the Java's name. */
class i_2(@JvmField val scale: ContentScale) : Boxed {
    override val raw: Any? get() = scale
}

/** The content scales the share sheet uses: [a] crops to fill. */
object j_2 {
    @JvmField val a: i_2 = i_2(ContentScale.Crop)
}
