package graphics

import androidx.compose.ui.graphics.Color

/** Color's equality and text for colors the Java holds as packed longs. */
object ColorOps {
    /** Color's stability marker ($stable), read where the data class hashes its colors. */
    @JvmField val marker: Int = 0

    @JvmStatic
    fun equal(a: Long, b: Long): Boolean = Color(a.toULong()) == Color(b.toULong())

    @JvmStatic
    fun format(value: Long): String = Color(value.toULong()).toString()
}

/** Colors and the shape the share sheet's lambdas build. */
object ColorFactory {
    /** The color of an ARGB value, packed. */
    @JvmStatic
    fun fromArgb(argb: Long): Long = androidx.compose.ui.graphics.Color(argb).value.toLong()

    /** RectangleShape. */
    @JvmField val rectangleShape: d1.D_2 = d1.E_2.a
}
