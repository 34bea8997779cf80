package d1

import B0.d_2
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor

/** A color (Color) boxed under the Java's name; [a] is its packed value. */
class q_2(@JvmField val a: Long) {
    override fun equals(other: Any?): Boolean = other is q_2 && other.a == a

    override fun hashCode(): Int = a.hashCode()

    override fun toString(): String = Color(a.toULong()).toString()

    companion object {
        /** Color.White. */
        @JvmField val c: Long = Color.White.value.toLong()

        /** Color.Transparent. */
        @JvmField val f: Long = Color.Transparent.value.toLong()
    }
}

/** RectangleShape under the Java's name. */
class D_2 internal constructor() : d_2(RectangleShape)

/** Color(argb) and RectangleShape under R8's names. */
object E_2 {
    @JvmField val a: D_2 = D_2()

    /** The color of an ARGB value, packed. */
    @JvmStatic fun d(argb: Long): Long = Color(argb).value.toLong()
}

/** A solid color brush (SolidColor) of a packed color. */
class J_2(color: Long) {
    @JvmField val brush: Brush = SolidColor(Color(color.toULong()))
}
